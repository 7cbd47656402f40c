// Part of the stand-in for the app's HTTP API server (see StubApiServer): the small book files it
// serves for download (a plain EPUB zip, a TXT or a one-page-per-chapter PDF), made from the
// catalogue's chapters, and the zips of the chapters of books read in parts (a chapter's page, or
// a comic chapter's small plain pictures). Nothing is encrypted.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class BookFiles {

    private BookFiles() {
    }

    static String contentType(JSONObject book) {
        String format = book.getString("format");
        if ("txt".equals(format)) {
            return "text/plain;charset=UTF-8";
        }
        if ("pdf".equals(format)) {
            return "application/pdf";
        }
        return "application/epub+zip";
    }

    /** The book's file; a trial holds only the free chapters (the first one when none is marked). */
    static byte[] make(JSONObject book, boolean trial) {
        List<JSONObject> chapters = new ArrayList<JSONObject>();
        for (JSONObject c : Catalogue.objects(book.getJSONArray("chapters"))) {
            if (!trial || c.getBooleanValue("free")) {
                chapters.add(c);
            }
        }
        if (chapters.isEmpty()) {
            chapters.add(book.getJSONArray("chapters").getJSONObject(0));
        }
        String format = book.getString("format");
        if ("txt".equals(format)) {
            return txt(book, chapters);
        }
        if ("pdf".equals(format)) {
            return pdf(book, chapters);
        }
        return epub(book, chapters);
    }

    /** Each chapter under a numbered heading ("Chapter 1: title"), the form of heading a TXT reader cuts chapters at. */
    private static byte[] txt(JSONObject book, List<JSONObject> chapters) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chapters.size(); i++) {
            JSONObject c = chapters.get(i);
            sb.append("Chapter ").append(i + 1).append(": ").append(c.getString("title")).append("\n\n")
                    .append(c.getString("text")).append("\n\n");
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] epub(JSONObject book, List<JSONObject> chapters) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry first = new ZipEntry("mimetype");
            first.setMethod(ZipEntry.STORED);
            first.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            first.setCrc(crc.getValue());
            zip.putNextEntry(first);
            zip.write(mimetype);
            zip.closeEntry();
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>");
            String id = book.getString("mediaId");
            StringBuilder manifest = new StringBuilder();
            StringBuilder spine = new StringBuilder();
            StringBuilder nav = new StringBuilder();
            for (int i = 0; i < chapters.size(); i++) {
                JSONObject c = chapters.get(i);
                String file = "chapter" + (i + 1) + ".xhtml";
                manifest.append("<item id=\"c").append(i + 1).append("\" href=\"").append(file)
                        .append("\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(i + 1).append("\"/>");
                nav.append("<navPoint id=\"n").append(i + 1).append("\" playOrder=\"").append(i + 1)
                        .append("\"><navLabel><text>").append(Catalogue.escape(c.getString("title")))
                        .append("</text></navLabel><content src=\"").append(file).append("\"/></navPoint>");
                put(zip, "OEBPS/" + file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + Catalogue.escape(c.getString("title"))
                        + "</title></head><body><h1>" + Catalogue.escape(c.getString("title")) + "</h1><p>"
                        + Catalogue.escape(c.getString("text")) + "</p></body></html>");
            }
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"bookid\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + Catalogue.escape(book.getString("title"))
                    + "</dc:title><dc:creator>" + Catalogue.escape(book.getString("author")) + "</dc:creator>"
                    + "<dc:identifier id=\"bookid\">" + id + "</dc:identifier><dc:language>en</dc:language></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest
                    + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\""
                    + id + "\"/></head><docTitle><text>" + Catalogue.escape(book.getString("title"))
                    + "</text></docTitle><navMap>" + nav + "</navMap></ncx>");
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A chapter of a book read in parts, as a zip: for a comic (media type 4) one small plain picture
     * per page ("pages" of the chapter, 2 when not given, named 1.png, 2.png ...), else the chapter's
     * page (chapter.xhtml, its title and text).
     */
    static byte[] chapterZip(JSONObject book, JSONObject chapter) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            if (book.getIntValue("mediaType") == 4) {
                int pages = chapter.containsKey("pages") ? chapter.getIntValue("pages") : 2;
                for (int i = 1; i <= pages; i++) {
                    zip.putNextEntry(new ZipEntry(i + ".png"));
                    zip.write(Images.tile("/comics/" + book.getString("mediaId") + "/" + chapter.getString("title") + "/" + i));
                    zip.closeEntry();
                }
            } else {
                put(zip, "chapter.xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + Catalogue.escape(chapter.getString("title"))
                        + "</title></head><body><h1>" + Catalogue.escape(chapter.getString("title")) + "</h1><p>"
                        + Catalogue.escape(chapter.getString("text")) + "</p></body></html>");
            }
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /** A PDF 1.4 with one page per chapter (title and text in Helvetica). */
    private static byte[] pdf(JSONObject book, List<JSONObject> chapters) {
        int pages = chapters.size();
        List<String> objects = new ArrayList<String>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (JSONObject c : chapters) {
            int contents = objects.size() + 2;
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + contents + " 0 R >>");
            String stream = "BT /F1 14 Tf 20 370 Td (" + pdfText(c.getString("title")) + ") Tj /F1 9 Tf 0 -24 Td ("
                    + pdfText(c.getString("text")) + ") Tj ET";
            objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<Integer>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info << /Title (")
                .append(pdfText(book.getString("title"))).append(") >> >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Text for a PDF string: ASCII only, with ( ) \ escaped. */
    private static String pdfText(String s) {
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch == '(' || ch == ')' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch >= 32 && ch < 127) {
                sb.append(ch);
            } else {
                sb.append('?');
            }
        }
        return sb.toString();
    }
}
