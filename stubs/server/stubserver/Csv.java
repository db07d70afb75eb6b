/*
 * Stand-in for the app's web service (test code, not part of the app).
 * Reads the CSV file of the import-referral call: rows of firstName, lastName, email, phoneNumber,
 * either in that order or under a header row naming the columns (e.g. "First Name,Email,...").
 * Quoted fields ("a, b" and "" for a quote) are understood.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

final class Csv {

    private Csv() {
    }

    static List<List<String>> parse(String text) {
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',' || c == ';') {
                row.add(field.toString());
                field.setLength(0);
            } else if (c == '\n' || c == '\r') {
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
                row.add(field.toString());
                field.setLength(0);
                addRow(rows, row);
                row = new ArrayList<>();
            } else {
                field.append(c);
            }
        }
        row.add(field.toString());
        addRow(rows, row);
        return rows;
    }

    private static void addRow(List<List<String>> rows, List<String> row) {
        for (String f : row) {
            if (!f.trim().isEmpty()) {
                rows.add(row);
                return;
            }
        }
    }

    /** A header names at least one known column and holds no email address. */
    static boolean isHeader(List<String> row) {
        boolean named = false;
        for (String f : row) {
            if (f.contains("@")) {
                return false;
            }
            named |= column(f) != null;
        }
        return named;
    }

    /** For each wanted column name, its index in the header row (or -1). */
    static int[] columns(List<String> header, String[] wanted) {
        int[] index = new int[wanted.length];
        for (int w = 0; w < wanted.length; w++) {
            index[w] = -1;
            for (int i = 0; i < header.size(); i++) {
                if (wanted[w].equals(column(header.get(i)))) {
                    index[w] = i;
                    break;
                }
            }
        }
        return index;
    }

    private static String column(String name) {
        String n = name.toLowerCase().replaceAll("[^a-z]", "");
        switch (n) {
            case "firstname": case "first": case "fname": case "name":
                return "firstName";
            case "lastname": case "last": case "lname": case "surname":
                return "lastName";
            case "email": case "emailaddress": case "mail":
                return "email";
            case "phone": case "phonenumber": case "mobile": case "telephone":
                return "phoneNumber";
            default:
                return null;
        }
    }
}
