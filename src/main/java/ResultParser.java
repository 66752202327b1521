/**
 * Turns service responses into search results and article text. parseResponse shows a dialog and
 * returns false on the client's no-network or error message. Otherwise it reads the count between
 * escaped total tags and returns false when that count is 0. It passes the count, and then each
 * entry's id and label, to the callback, which must be set first. Entries sit in escaped tags
 * numbered 0, 1, 2 and so on, each holding "id|label", and scanning stops at the first missing
 * number. In labels and article text, &lt; and &gt; are unescaped before &amp;. Any exception
 * makes parseResponse return false.
 */
public final class ResultParser
{
  private SearchScreen owner;
  private SearchScreen callback;

  public ResultParser(SearchScreen owner)
  {
    this.owner = owner;
  }

  public final void setCallback(SearchScreen callback)
  {
    this.callback = callback;
  }

  public final boolean parseResponse(String keyword, int start, int size)
  {
	  String totalOpen = "&lt;total&gt;";
	    String totalClose = "&lt;/total&gt;";
    try
    {
      String response;
      if ((response = NetworkClient.searchWords(keyword, start, 7)).equals(NetworkClient.noNetworkMessage))
      {
    	  String[] lines = new String[2];
    	    lines[0] = "Kh\u00F4ng t\u00ECm th\u1EA5y k\u1EBFt n\u1ED1i";
    	    lines[1] = "B\u1EA1n vui l\u00F2ng ki\u1EC3m tra GPRS/Wifi";
    	    MessageDialog dialog = new MessageDialog(this.owner, 1, lines, null, "\u0110\u00F3ng", 4000);
    	    dialog.show();
        return false;
      }
      if (response.equals(NetworkClient.errorMessage)) {
   	      String[] lines = new String[2];
	    	  lines[0] = "Kh\u00F4ng t\u00ECm th\u1EA5y k\u1EBFt n\u1ED1i";
	    	  lines[1] = "B\u1EA1n vui l\u00F2ng ki\u1EC3m tra GPRS/Wifi";
	    	  MessageDialog dialog = new MessageDialog(this.owner, 1, lines, null, "\u0110\u00F3ng", 4000);
	    	  dialog.show();
    	        return false;
        }
      int i = 0;
      int j = 0;
      i = response.indexOf(totalOpen);
      j = response.indexOf(totalClose);
      int total = Integer.parseInt(response.substring(i + totalOpen.length(), j));
      if (total == 0) {
        return false;
      }
      this.callback.setResultCount(total);
      int itemIndex = 0;
      String itemOpen = "&lt;0&gt;";
      String itemClose = "&lt;/0&gt;";

   
      itemIndex++;
      // items are wrapped in numbered tags <0>...</0>, <1>...</1>, each holding "id|label"
      for (i = response.indexOf(itemOpen, j + 1); i > 0; i = response.indexOf(itemOpen, j))
      {
        j = response.indexOf(itemClose, i);
        String item = response.substring(i + itemOpen.length(), j);
        int separator = item.indexOf("|");
        int id = Integer.parseInt(item.substring(0, separator));
        this.callback.addPlaceId(id);
        String label = item.substring(separator + 1);
        
        int idx = label.indexOf("&lt;");
        while (idx >= 0) {
          label = new StringBuffer(String.valueOf(label.substring(0, idx))).append("<").append(label.substring(idx + 4)).toString();
          idx = label.indexOf("&lt;");
        }
        
        idx = label.indexOf("&gt;");
        while (idx >= 0) {
          label = new StringBuffer(String.valueOf(label.substring(0, idx))).append(">").append(label.substring(idx + 4)).toString();
          idx = label.indexOf("&gt;");
        }

        // "&amp;" last, and once: the '&' it gives back starts no other entity
        idx = label.indexOf("&amp;");
        while (idx >= 0) {
          label = new StringBuffer(String.valueOf(label.substring(0, idx))).append("&").append(label.substring(idx + 5)).toString();
          idx = label.indexOf("&amp;", idx + 1);
        }

        this.callback.addListItem(label);
        itemOpen = new StringBuffer("&lt;").append(itemIndex).append("&gt;").toString();
        itemClose = new StringBuffer("&lt;/").append(itemIndex).append("&gt;").toString();
        itemIndex++;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  public static String parseArticle(int id)
  {
    String text = "";
    try
    {
      text = NetworkClient.getArticle(id);
      if ((text.equals(NetworkClient.noNetworkMessage)) || (text.equals(NetworkClient.errorMessage))) {
        return "Kh\u00F4ng t\u00ECm th\u1EA5y k\u1EBFt n\u1ED1i m\u1EA1ng";
      }
      int i = text.indexOf("org/\">");
      int j = text.indexOf("</string>");
      text = text.substring(i + 6, j);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      text = NetworkClient.errorMessage;
    }
    int idx = text.indexOf("&lt;");
    while (idx >= 0) {
    	text = new StringBuffer(String.valueOf(text.substring(0, idx))).append("<").append(text.substring(idx + 4)).toString();
      idx = text.indexOf("&lt;");
    }
    
    idx = text.indexOf("&gt;");
    while (idx >= 0) {
    	text = new StringBuffer(String.valueOf(text.substring(0, idx))).append(">").append(text.substring(idx + 4)).toString();
      idx = text.indexOf("&gt;");
    }

    // "&amp;" last, and once: the '&' it gives back starts no other entity
    idx = text.indexOf("&amp;");
    while (idx >= 0) {
      text = new StringBuffer(String.valueOf(text.substring(0, idx))).append("&").append(text.substring(idx + 5)).toString();
      idx = text.indexOf("&amp;", idx + 1);
    }
    return text;
  }
}
