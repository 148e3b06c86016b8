/*
 * Stand-in for the back office's report service (MobileServices.svc/GetAllReportsMethod), which
 * can't be had here. JDK only: it reads data.txt beside it and computes every report from that
 * data for the dates asked, answering rows as self-closing Data elements.
 * Start it from the project root: java stubs/mobileservices/MobileServices.java [port]
 */
package mobileservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class MobileServices {

    public static final int DEFAULT_PORT = 56123;
    static final String DATA = "stubs/mobileservices/data.txt";

    record Sale(LocalDate date, String branch, String product, BigDecimal qty, BigDecimal amount, boolean cash) {}
    record Refund(LocalDate date, String branch, BigDecimal amount) {}
    record Receipt(LocalDate date, String branch, String product, BigDecimal qty) {}

    final Map<String, String> users = new HashMap<>();
    final List<Sale> sales = new ArrayList<>();
    final List<Refund> refunds = new ArrayList<>();
    final List<Receipt> receipts = new ArrayList<>();

    MobileServices(List<String> lines) {
        for (String line : lines) {
            String[] f = line.trim().split("\\s+");
            switch (f[0]) {
                case "user" -> users.put(f[1], f[2]);
                case "sale" -> sales.add(new Sale(LocalDate.parse(f[1]), f[2], f[3], new BigDecimal(f[4]), new BigDecimal(f[5]), f[6].equals("cash")));
                case "refund" -> refunds.add(new Refund(LocalDate.parse(f[1]), f[2], new BigDecimal(f[3])));
                case "receipt" -> receipts.add(new Receipt(LocalDate.parse(f[1]), f[2], f[3], new BigDecimal(f[4])));
                default -> { } // comments and blank lines
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Report service stand-in listening on port " + port);
    }

    /** Starts the service on the port given (0 takes a free one) with the data of data.txt. */
    public static HttpServer start(int port) throws IOException {
        MobileServices service = new MobileServices(Files.readAllLines(Paths.get(DATA)));
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", service::handle);
        server.start();
        return server;
    }

    void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            if (!exchange.getRequestMethod().equals("GET")
                    || !exchange.getRequestURI().getPath().equals("/MobileServices.svc/GetAllReportsMethod")) {
                throw new IllegalArgumentException("Unknown request");
            }
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            body = answer(query.get("spName"), query.get("inputxele"), query.get("transType"));
        } catch (Exception e) {
            status = 400;
            body = "Bad request: " + e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String answer(String spName, String inputxele, String transType) throws Exception {
        Element input = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(inputxele))).getDocumentElement();
        switch (spName + "/" + transType) {
            case "USP_MA_Helper/GetMobileLogin": {
                String password = users.get(input.getAttribute("UserName"));
                boolean exists = password != null && password.equals(input.getAttribute("UserPassword"));
                return "<?xml version='1.0' encoding='utf-8'?><Report><Data UserExists='" + (exists ? 1 : 0) + "'/></Report>";
            }
            case "USP_MA_Helper/GetRegInfoData":
                // The licence registry always refuses: it lists no ClientRegData.
                return "<?xml version='1.0' encoding='utf-8'?><Report></Report>";
            case "USP_MA_Accounting/GetDashboardData": {
                LocalDate day = LocalDate.parse(input.getAttribute("Date"));
                Table table = new Table("Branch", "SQty", "SValue", "SCash", "SCard");
                for (Sale s : sales) {
                    if (s.date().equals(day)) {
                        table.add(s.branch(), "SQty", s.qty());
                        table.add(s.branch(), "SValue", s.amount());
                        table.add(s.branch(), s.cash() ? "SCash" : "SCard", s.amount());
                    }
                }
                return table.xml();
            }
            case "USP_MA_Accounting/GetCollectionSummaryReport":
                return collections(input, "Branch");
            case "USP_MA_Accounting/GetCollectionsReport":
                return collections(input, "Date");
            case "USP_MA_Accounting/GetSalesReport":
                return sales(input, "Date", "Branch");
            case "USP_MA_Accounting/GetSaleSummaryGroupByDateWiseReport":
                return sales(input, "Date");
            case "USP_MA_Accounting/GetSaleSummaryGroupByBranchWiseReport":
                return sales(input, "Branch");
            case "USP_MA_Helper/GetInventoryDetailedReport":
                return inventory(input, "Branch", "Product");
            case "USP_MA_Helper/GetInventorySummaryReport":
                return inventory(input, "Product");
            default:
                throw new IllegalArgumentException("Unknown report " + spName + "/" + transType);
        }
    }

    /** Cash and card sales and refunds of the range, grouped by Branch or Date; Amount = Cash + Card - Refund. */
    String collections(Element input, String by) {
        LocalDate from = LocalDate.parse(input.getAttribute("FromDate"));
        LocalDate to = LocalDate.parse(input.getAttribute("ToDate"));
        Table table = new Table(by, "Cash", "Card", "Refund", "Amount");
        for (Sale s : sales) {
            if (within(s.date(), from, to)) {
                String key = by.equals("Branch") ? s.branch() : s.date().toString();
                table.add(key, s.cash() ? "Cash" : "Card", s.amount());
                table.add(key, "Amount", s.amount());
            }
        }
        for (Refund r : refunds) {
            if (within(r.date(), from, to)) {
                String key = by.equals("Branch") ? r.branch() : r.date().toString();
                table.add(key, "Refund", r.amount());
                table.add(key, "Amount", r.amount().negate());
            }
        }
        return table.xml();
    }

    /** Quantity and amount (Net) of the range's sales, grouped by Date, Branch or both. */
    String sales(Element input, String... by) {
        LocalDate from = LocalDate.parse(input.getAttribute("FromDate"));
        LocalDate to = LocalDate.parse(input.getAttribute("ToDate"));
        Table table = new Table(String.join(",", by), "Qty", "Net");
        for (Sale s : sales) {
            if (within(s.date(), from, to)) {
                List<String> key = new ArrayList<>();
                for (String column : by) {
                    key.add(column.equals("Date") ? s.date().toString() : s.branch());
                }
                String joined = String.join("\t", key);
                table.add(joined, "Qty", s.qty());
                table.add(joined, "Net", s.amount());
            }
        }
        return table.xml();
    }

    /** Received less sold up to AsAt, grouped by Product, or by Branch and Product. */
    String inventory(Element input, String... by) {
        LocalDate asAt = LocalDate.parse(input.getAttribute("AsAt"));
        Table table = new Table(String.join(",", by), "BalanceQty");
        for (Receipt r : receipts) {
            if (!r.date().isAfter(asAt)) {
                table.add(by.length == 2 ? r.branch() + "\t" + r.product() : r.product(), "BalanceQty", r.qty());
            }
        }
        for (Sale s : sales) {
            if (!s.date().isAfter(asAt)) {
                table.add(by.length == 2 ? s.branch() + "\t" + s.product() : s.product(), "BalanceQty", s.qty().negate());
            }
        }
        return table.xml();
    }

    static boolean within(LocalDate date, LocalDate from, LocalDate to) {
        return !date.isBefore(from) && !date.isAfter(to);
    }

    /** Sums per row; rows are keyed by their key values joined with tabs, sorted by that key. */
    static final class Table {
        final String[] keyNames;
        final String[] sumNames;
        final TreeMap<String, BigDecimal[]> rows = new TreeMap<>();

        Table(String keyNames, String... sumNames) {
            this.keyNames = keyNames.split(",");
            this.sumNames = sumNames;
        }

        void add(String key, String sumName, BigDecimal value) {
            BigDecimal[] sums = rows.computeIfAbsent(key, k -> {
                BigDecimal[] zeros = new BigDecimal[sumNames.length];
                Arrays.fill(zeros, BigDecimal.ZERO);
                return zeros;
            });
            int i = List.of(sumNames).indexOf(sumName);
            sums[i] = sums[i].add(value);
        }

        String xml() {
            StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8'?><Report>");
            for (Map.Entry<String, BigDecimal[]> row : rows.entrySet()) {
                xml.append("<Data");
                String[] keys = row.getKey().split("\t");
                for (int i = 0; i < keyNames.length; i++) {
                    xml.append(' ').append(keyNames[i]).append("='").append(escape(keys[i])).append('\'');
                }
                for (int i = 0; i < sumNames.length; i++) {
                    xml.append(' ').append(sumNames[i]).append("='").append(row.getValue()[i].toPlainString()).append('\'');
                }
                xml.append("/>");
            }
            return xml.append("</Report>").toString();
        }

        static String escape(String text) {
            return text.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;").replace("\"", "&quot;");
        }
    }
}
