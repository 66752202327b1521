import java.util.Vector;

/**
 * Ngắt dòng văn bản theo bề rộng, và đọc các câu trả lời của máy chủ
 * (tin rao vặt, tiêu đề tin tức, bài hát mp3)
 */
public final class NewsParser
{
    private Font2 font;
    private int width;
    private String text = "";
    private Vector lines = new Vector();

    public NewsParser(Font2 font, int width)
    {
        this.font = font;
        this.width = width;
    }

    public final void setText(String text)
    {
        // Null is taken as empty text.
        this.text = text == null ? "" : text;
    }

    public final Vector getLines()
    {
        return lines;
    }

    // ngắt tại "\n" và tại dấu cách; từ dài hơn bề rộng bị cắt theo ký tự
    public final void wrapLines()
    {
        // A new Vector each time; one handed out earlier by getLines keeps the old lines.
        lines = new Vector();
        int from = 0;
        // <= so text ending in '\n' gives a last empty line, and empty text gives one empty line.
        while (from <= text.length())
        {
            int end = text.indexOf('\n', from);
            if (end < 0)
            {
                end = text.length();
            }
            wrapParagraph(text.substring(from, end));
            from = end + 1;
        }
    }

    private void wrapParagraph(String paragraph)
    {
        String line = "";
        int from = 0;
        // Runs of spaces give empty words, which are skipped; an empty paragraph still gives one
        // empty line.
        while (from <= paragraph.length())
        {
            int end = paragraph.indexOf(' ', from);
            if (end < 0)
            {
                end = paragraph.length();
            }
            String word = paragraph.substring(from, end);
            from = end + 1;
            if (word.length() == 0)
            {
                continue;
            }
            String joined = line.length() == 0 ? word : line + " " + word;
            if (font.stringWidth(joined) <= width)
            {
                line = joined;
                continue;
            }
            if (line.length() > 0)
            {
                lines.addElement(line);
            }
            // cắt từ quá dài thành từng đoạn vừa bề rộng
            while (font.stringWidth(word) > width)
            {
                int n = 1;
                while (n < word.length() && font.stringWidth(word.substring(0, n + 1)) <= width)
                {
                    n++;
                }
                lines.addElement(word.substring(0, n));
                word = word.substring(n);
            }
            // The leftover piece starts the next line.
            line = word;
        }
        // The last line is always added, even when empty, so each paragraph gives at least one
        // line.
        lines.addElement(line);
    }

    // tin rao vặt: dòng đầu là tổng số tin, sau đó mỗi dòng "id|tiêu đề"
    public static Config[] parseList(String response)
    {
        Vector rows = readLines(response);
        // A first line that is not a number counts as 0.
        Config.totalCount = rows.size() > 0 ? toInt((String) rows.elementAt(0)) : 0;
        // No lines at all gives an empty array rather than a negative size.
        Config[] items = new Config[rows.size() > 0 ? rows.size() - 1 : 0];
        for (int i = 0; i < items.length; i++)
        {
            String[] f = fields((String) rows.elementAt(i + 1), 2);
            // A row without '|' gives the whole row as id and an empty title.
            items[i] = new Config(f[0], f[1], "", "", "");
        }
        return items;
    }

    // chi tiết tin: "id|tiêu đề|địa điểm|ngày|nội dung", nội dung có thể chứa '|'
    public static Config parseDetail(String response)
    {
        // Only the first four bars split, so the body keeps any further '|'.
        String[] f = fields(response.trim(), 5);
        return new Config(f[0], f[1], f[2], f[3], f[4]);
    }

    // tiêu đề tin tức: dòng đầu là số trang, sau đó mỗi dòng "id|tiêu đề"
    public static ListItem[] parseArticles(String response)
    {
        Vector rows = readLines(response);
        ListItem.pageCount = rows.size() > 0 ? toInt((String) rows.elementAt(0)) : 0;
        ListItem[] items = new ListItem[rows.size() > 0 ? rows.size() - 1 : 0];
        for (int i = 0; i < items.length; i++)
        {
            String[] f = fields((String) rows.elementAt(i + 1), 2);
            // A non-numeric id becomes 0.
            items[i] = new ListItem(f[1], toInt(f[0]));
        }
        return items;
    }

    // bài hát: "<s>tên|KB|địa chỉ thường|địa chỉ chất lượng cao</s>" lặp lại
    public static SongInfo[] parseSongs(String response)
    {
        Vector songs = new Vector();
        int i = response.indexOf("<s>");
        while (i >= 0)
        {
            // An "<s>" with no closing tag ends the parsing; songs found before it are kept.
            int j = response.indexOf("</s>", i);
            if (j < 0)
            {
                break;
            }
            String[] f = fields(response.substring(i + 3, j), 4);
            songs.addElement(new SongInfo(f[0], toInt(f[1]), f[2], f[3]));
            // Searches on from the closing tag, so any text between songs is skipped.
            i = response.indexOf("<s>", j);
        }
        SongInfo[] items = new SongInfo[songs.size()];
        songs.copyInto(items);
        return items;
    }

    // các dòng không rỗng
    private static Vector readLines(String text)
    {
        Vector rows = new Vector();
        int from = 0;
        // Lines ending in "\r\n" also work, as trim drops the '\r'.
        while (from < text.length())
        {
            int end = text.indexOf('\n', from);
            if (end < 0)
            {
                end = text.length();
            }
            String row = text.substring(from, end).trim();
            if (row.length() > 0)
            {
                rows.addElement(row);
            }
            from = end + 1;
        }
        return rows;
    }

    // n trường cách nhau bởi '|', trường cuối giữ phần còn lại
    private static String[] fields(String row, int n)
    {
        String[] f = new String[n];
        for (int k = 0; k < n; k++)
        {
            // The last field never splits; e.g. "1|a|b" with n 2 gives "1" and "a|b". Fields past
            // the end are empty.
            int bar = k < n - 1 ? row.indexOf('|') : -1;
            if (bar < 0)
            {
                f[k] = row;
                row = "";
            }
            else
            {
                f[k] = row.substring(0, bar);
                row = row.substring(bar + 1);
            }
        }
        return f;
    }

    private static int toInt(String s)
    {
        try
        {
            // Surrounding spaces are allowed; anything else unparseable gives 0.
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }
}
