/**
 * Abstract renderer for widgets: subclasses paint and size each widget kind, while the concrete
 * helpers here draw a vertical scroll track and thumb from the "Scroll" and "ScrollThumb" styles,
 * set a component's font and foreground color, and derive the bar's thickness from style padding
 * and margins. The background color, visibility and width fields are fixed defaults exposed only
 * through getters.
 */
public abstract class ScrollBar {
	private int backgroundColor=0x7f000000;
	private int disabledColor=0x00CCCCCC;
	private boolean visible=true;
	private int width=150;
	public abstract void paint(Graphics g,ButtonWidget button);
	public abstract void paint(Graphics g,Slider slider);
	public abstract void paint(Graphics g,Label label);
	public abstract void paint(Graphics g,TextBox textBox);
	public abstract void paint(Graphics g,Spinner spinner);
	public abstract void paint(Graphics g,InputField inputField);
	public abstract void paintOverlay(Graphics g,InputField inputField);
	public abstract Dimension getPreferredSize(ButtonWidget button);
	public abstract Dimension getPreferredSize(Slider slider);
	public abstract Dimension getPreferredSize(Label label);
	public abstract Dimension getPreferredSize(ScrollPane scrollPane);
	public abstract Dimension getPreferredSize(TextBox textBox);
	public abstract Dimension getPreferredSize(Spinner spinner);
	public abstract Dimension getPreferredSize(InputField inputField);
	public void update(Displayable2 component){
	}	
	/**
	 * Draws the track flush with the component's right edge, inset by the Scroll padding, then the
	 * thumb inset further by the ScrollThumb padding; both ratios are fractions of the thumb
	 * area's height, so sh 200, offsetRatio 0.25 and sizeRatio 0.1 put the thumb 50 pixels down
	 * and 20 tall.
	 */
	public final void paintScrollBar(Graphics g, Displayable2 scrollpane, float offsetRatio, float sizeRatio){
		int x = scrollpane.getX() + scrollpane.getWidth() - getScrollWidth();
		int y = scrollpane.getY();
		int height = scrollpane.getHeight();
		Style style = Renderer.getInstance().getStyle("Scroll");
		Style style2 = Renderer.getInstance().getStyle("ScrollThumb");
		g.setColor(style.getFgColor());
		int sw = getScrollWidth();
		// padding sides: 0 top, 1 left, 2 bottom, 3 right
		int paddingLeft = style.getPadding(1);
		int paddingTop = style.getPadding(0);
		int sx = x + paddingLeft;
		// getScrollWidth is left and right padding plus margin, so the remaining track width is
		// the two margins: padding 2 and 2 with margin 1 and 1 gives a 6-pixel bar and a 2-pixel
		// track.
		sw -= paddingLeft + style.getPadding(3);
		int sy = y + paddingTop;
		int sh = height - (paddingTop + style.getPadding(2));
		if (style.getBgImage() != null){
			drawImageArea(g, style, sx, sy, sw, sh);
		}else{
			g.fillRect(sx, sy, sw, sh, style.getBgTransparency());
			g.setColor(style.getBgColor());
			g.fillRoundRect(sx, sy + 1, sw, sh - 2, 10, 10); 
		}
		paddingLeft = style2.getPadding(1);
		paddingTop = style2.getPadding(0);
		sx += paddingLeft;
		sw -= paddingLeft + style2.getPadding(3);
		sy += paddingTop;
		sh -= (paddingTop + style2.getPadding(2));
		int jump = (int)(sh * offsetRatio);
		int size = (int)(sh * sizeRatio);
		if (style2.getBgImage() != null){
			drawImageArea(g, style2, sx, sy + jump, sw, size);
			return;
		}else{
	        g.setColor(style2.getFgColor());
			g.fillRoundRect(sx, sy + jump, sw, size, 10, 10); 
		}
	}
	private static void drawImageArea(Graphics g, Style style, int x, int y, int w, int h){
		Image image;
		if ((image = style.getBgImage()) != null){
			// Scaled mode resizes only on a size mismatch; otherwise the image is tiled from the
			// top-left in steps of its own size, and edge tiles are not cut to w and h here.
			if (style.isScaleImage()){
				if (image.getWidth() != w || image.getHeight() != h)
					image = image.scaleTo(w, h);
				g.drawImage(image, x, y);
			}else{
				int iw = image.getWidth();
				int ih = image.getHeight();
				for (int i = 0; i < w; i += iw)
					for (int j = 0; j < h; j += ih)
						g.drawImage(image, x + i, y + j);
			}
		}
	}
	public final void setForeground(Graphics g,Displayable2 component){
		Style style=component.getStyle();
		g.setFont(style.getFont());
		if(component.isEnabled()){
			if(component.hasFocus()&&component.isFocusPainted()){
				g.setColor(style.getFgSelectionColor());
			}else g.setColor(style.getFgColor());
		}else g.setColor(disabledColor);
	}
	public static int getScrollWidth(){
		Style style = Renderer.getInstance().getStyle("Scroll");
		return style.getPadding(1) + style.getPadding(3) +
			style.getMargin(1) + style.getMargin(3);
	}
	public static int getScrollHeight(){
		Style style = Renderer.getInstance().getStyle("Scroll");
		return style.getPadding(0) + style.getPadding(2) +
			style.getMargin(0) + style.getMargin(2);
	}
	public final int getBackgroundColor(){
		return backgroundColor;
	}
	public final boolean isVisible(){
		return visible;
	}
	public final int getWidth(){
		return width;
	}
}
