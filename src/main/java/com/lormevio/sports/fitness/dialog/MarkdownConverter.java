/*
 * Converts in both directions between a small markdown-like text format and a list of TypedContent
 * items. parse makes one item per non-blank line. A line starting with exactly one '#' becomes a
 * heading and one starting with '##' a sub-heading. An image reference becomes an image item with
 * a source and two integer sizes, and any other line becomes a paragraph. toMarkdown writes items
 * back in a form parse reads again, so kind, label, source and sizes survive a round trip.
 */
package com.lormevio.sports.fitness.dialog;

import com.lormevio.sports.fitness.data.common.TypedContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Markdown转换工具
 */
public class MarkdownConverter {

    public final static String HEADING_PREFIX = "#";
    public final static String SUB_HEADING_PREFIX = "##";


    /**
     * 将markdown文本解析成类型化的内容列表
     *
     * @param source markdown文本
     */
    public static List<TypedContent> parse(String source) {
        List<TypedContent> list = new ArrayList<>();
        // Splits on newline only. A trailing carriage return is removed by the trim below, and
        // blank lines are skipped, so the blank separators written by toMarkdown produce no items.
        String[] lines = source.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.equals("")) {
                continue;
            }
            // 类型 0 为文本、1 为图像；文本种类 0 为标题、1 为子标题、2 为段落
            if (isHeading(line)) {
                // Only the single '#' is cut, so "# Title" yields the label "Title" once the
                // leading space is trimmed.
                String label = line.substring(HEADING_PREFIX.length()).trim();
                TypedContent.ContentKind contentKind = new TypedContent.ContentKind(0, label);
                TypedContent typedContent = new TypedContent(0, contentKind);
                list.add(typedContent);
            } else if (isSubHeading(line)) {
                // "## Sub" yields "Sub"; a third '#' would stay in the label.
                String label = line.substring(SUB_HEADING_PREFIX.length()).trim();
                TypedContent.ContentKind contentKind = new TypedContent.ContentKind(1, label);
                TypedContent typedContent = new TypedContent(0, contentKind);
                list.add(typedContent);
            } else if (isImageLine(line)) {
                // 地址位于'('与第一个引号之间，尺寸取自第二对引号中的内容
                int firstQuote = line.indexOf('(', 0);
                // For a line like ![a]( pic.png "123" "640x480" ), the source runs from after '('
                // to the first quote and trims to pic.png.
                int firstSlash = line.indexOf('\"', firstQuote);
                String title = line.substring(firstQuote + 1, firstSlash).trim();

                // Skips the first quoted token. It finds that token's closing quote, then the next
                // quote, which opens the size token; in the example the size text is 640x480.
                int firstSlash1 = line.indexOf('\"', line.indexOf('\"', firstSlash + 1) + 1);
                int secondSlash = line.indexOf('\"', firstSlash1 + 1);
                String sectionString = line.substring(firstSlash1 + 1, secondSlash).trim();

                TypedContent.ContentInfo imageInfo = new TypedContent.ContentInfo(title, 0, 0);
                // Splits on a lower-case x, so 640x480 gives startIndex 640 and endIndex 480. Any
                // other part count or an empty side keeps the zero sizes from the constructor. A
                // non-numeric side makes Integer.parseInt throw NumberFormatException, which
                // leaves parse.
                String[] splitedParts = sectionString.split("x");
                if (splitedParts.length == 2) {
                    String items_0 = splitedParts[0];
                    String items_1 = splitedParts[1];
                    if (items_0 != null && !items_0.equals("") && items_1 != null && !items_1.equals("")) {
                        int startIndex = Integer.parseInt(items_0);
                        int endIndex = Integer.parseInt(items_1);
                        imageInfo.setStartIndex(startIndex);
                        imageInfo.setEndIndex(endIndex);
                    }
                }

                TypedContent typedContent = new TypedContent(1, imageInfo);
                list.add(typedContent);
            } else {
                TypedContent.ContentKind contentKind = new TypedContent.ContentKind(2, line);
                TypedContent typedContent = new TypedContent(0, contentKind);
                list.add(typedContent);
            }
        }
        return list;
    }

    /**
     * 判断是否为一级标题("#aaa")
     */
    public static boolean isHeading(String line) {
        // A lone # is shorter than two characters, so it becomes a paragraph. Because the second
        // character must not be '#', the heading and sub-heading tests never both match.
        char[] chars = line.toCharArray();
        if (chars.length < 2) {
            return false;
        }
        if (chars[0] == '#' && chars[1] != '#') {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为二级标题("##aaa")
     */
    public static boolean isSubHeading(String line) {
        char[] chars = line.toCharArray();
        if (chars.length < 2) {
            return false;
        }
        if (chars[0] == '#' && chars[1] == '#') {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为图像引用行
     */
    public static boolean isImageLine(String line) {
        // Accepts a line that starts with ![ and contains ]( followed later by ')'. Lines shorter
        // than five characters are rejected at once.
        char[] chars = line.toCharArray();
        if (chars.length < 5) {
            return false;
        }

        if (chars[0] != '!') {
            return false;
        }
        if (chars[1] != '[') {
            return false;
        }

        boolean containsLeft = false;
        for (int i = 2; i < chars.length; i++) {
            if (containsLeft) {
                if (chars[i] == ')') {
                    return true;
                }
            } else {
                if (i + 1 < chars.length && chars[i] == ']' && chars[i + 1] == '(') {
                    containsLeft = true;
                }
            }
        }

        return false;
    }

    /**
     * 将类型化内容转成markdown格式文本
     */
    public static String toMarkdown(List<TypedContent> list) {
        StringBuilder builder = new StringBuilder();
        for (TypedContent typedContent : list) {
            // Items with a type id other than 0 or 1 are skipped and add no separator.
            switch (typedContent.getTypeId()) {
                // 文本
                case 0:
                    builder.append(textToMarkdown(typedContent));
                    builder.append("\n\n");
                    break;
                // 图像
                case 1:
                    builder.append(imageToMarkdown(typedContent));
                    builder.append("\n\n");
                    break;
            }
        }
        return builder.toString();
    }


    public static String textToMarkdown(TypedContent typedContent) {
        String result = "";
        TypedContent.ContentKind contentKind = typedContent.getContentKind();
        switch (contentKind.getCode()) {
            // 标题
            case 0: {
                result = "# " + contentKind.getLabel();
            }
            break;
            // 子标题
            case 1: {
                result = "## " + contentKind.getLabel();
            }
            break;
            // 普通段落
            case 2: {
                // The leading space is trimmed away again by parse.
                result = " " + contentKind.getLabel();
            }
            break;
        }
        return result;
    }


    public static String imageToMarkdown(TypedContent typedContent) {
        TypedContent.ContentInfo contentInfo = typedContent.getContentInfo();

        // The alt text and the first quoted token are built from the current time and a random
        // number below 1000. parse never reads them back; they only fill the positions parse
        // skips.
        String id = System.currentTimeMillis() + " " + (int) (Math.random() * 1000);
        String url = " " + contentInfo.getTitle() + " ";
        String srcAsset = " \"" + contentInfo.getStartIndex() + "x" + contentInfo.getEndIndex() + "\" ";
        String asset = " \"" + System.currentTimeMillis() + (int) (Math.random() * 1000) + "\" ";

        // Produces ![id](  source   "token"   "WxH"   ) with extra spaces that parse trims. The
        // size pair must come second because parse reads the second quoted token.
        return "![" + id + "]( " + url + asset + srcAsset + " ) ";
    }

}
