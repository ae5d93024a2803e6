// Stand-in for the platform's database access: runs SqlBuilder text and parameters through JDBC on H2.
package kd.bos.db;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.ListDataSet;

/**
 * Every call here ignores its DBRoute and opens a new JDBC connection to the one H2 database named
 * by the kd.db.url system property or DEFAULT_URL, unlike the platform, which runs each statement
 * on the database its route names.
 */
public class DB {
    private static final String DEFAULT_URL = "jdbc:h2:mem:sfc;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
    private static final String SCHEMA = "sfc_schema.sql";
    private static boolean schemaLoaded;

    /** Runs a query; rows are keyed by the column names in lower case. */
    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sql) {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Connection conn = open(); PreparedStatement ps = prepare(conn, sql); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(algoKey + ": " + e.getMessage(), e);
        }
        return new ListDataSet(rows);
    }

    /** Runs an update or other statement; gives the number of rows changed. */
    public static int execute(DBRoute route, SqlBuilder sql) {
        try (Connection conn = open(); PreparedStatement ps = prepare(conn, sql)) {
            ps.execute();
            return Math.max(ps.getUpdateCount(), 0);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static PreparedStatement prepare(Connection conn, SqlBuilder sql) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql.getSql());
        Object[] params = sql.getParams();
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    private static synchronized Connection open() throws SQLException {
        Connection conn = DriverManager.getConnection(System.getProperty("kd.db.url", DEFAULT_URL));
        if (!schemaLoaded) {
            runSchema(conn);
            schemaLoaded = true;
        }
        return conn;
    }

    /** Runs the statements of sfc_schema.sql from the classpath, split at ';'. */
    private static void runSchema(Connection conn) throws SQLException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = (loader == null ? DB.class.getClassLoader() : loader).getResourceAsStream(SCHEMA);
        if (in == null) {
            return;
        }
        String script;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            script = reader.lines().collect(Collectors.joining("\n"));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        try (Statement st = conn.createStatement()) {
            for (String stmt : script.split(";")) {
                if (!stmt.trim().isEmpty()) {
                    st.execute(stmt);
                }
            }
        }
    }
}
