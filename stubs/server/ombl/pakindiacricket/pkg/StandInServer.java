/*
 * Stand-in for the Backendless server and the token server, which can't be had here. One loopback
 * HTTP server: the Backendless SDK's AMF calls of PersistenceService "find" run as SQL on an H2
 * database filled from stubs/server/data.sql, and GET /token answers a new token behind basic auth.
 */
package ombl.pakindiacricket.pkg;

import com.backendless.persistence.BackendlessDataQuery;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import weborb.message.Body;
import weborb.message.Header;
import weborb.message.Message;
import weborb.reader.AnonymousObject;
import weborb.reader.ArrayType;
import weborb.reader.MessageDataReader;
import weborb.reader.NamedObject;
import weborb.types.IAdaptingType;
import weborb.util.io.Serializer;
import weborb.v3types.AckMessage;
import weborb.v3types.ErrMessage;

public class StandInServer {

  /** Settings: the loopback port, and the token server's user and password. */
  public static final int PORT = Integer.getInteger("standin.port", 8765);
  static final String TOKEN_USER = "viewer", TOKEN_PASSWORD = "secret";

  public static Connection db;

  /** Starts the server once per class loader and answers its URL. */
  public static synchronized String start() throws Exception {
    if (db == null) {
      db = DriverManager.getConnection("jdbc:h2:mem:backendless;DATABASE_TO_UPPER=FALSE;"
          + "CASE_INSENSITIVE_IDENTIFIERS=TRUE;INIT=SET @port=" + PORT + "\\;RUNSCRIPT FROM 'stubs/server/data.sql'");
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
      // Every path except /token is served as a persistence find, whatever method the message
      // names; the Backendless server instead sends each call to the service and method it names.
      server.createContext("/", StandInServer::find);
      server.createContext("/token", StandInServer::token);
      server.start();
    }
    return "http://127.0.0.1:" + PORT;
  }

  static void token(HttpExchange exchange) throws IOException {
    String expected = "Basic " + Base64.getEncoder().encodeToString((TOKEN_USER + ":" + TOKEN_PASSWORD).getBytes());
    byte[] token = ("?token=" + UUID.randomUUID()).getBytes();
    if (expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
      exchange.sendResponseHeaders(200, token.length);
      exchange.getResponseBody().write(token);
    } else {
      exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"token\"");
      exchange.sendResponseHeaders(401, -1);
    }
    exchange.close();
  }

  static void find(HttpExchange exchange) throws IOException {
    Object answer;
    try {
      Message request = new MessageDataReader().readMessage(exchange.getRequestBody());
      // Only the message body is read, and nothing about the calling app is checked, while the
      // Backendless server rejects calls that lack a valid application id and key.
      NamedObject remoting = (NamedObject) ((Object[]) request.getRequestBodyData())[0];
      Object[] arguments = (Object[]) ((ArrayType) ((AnonymousObject) remoting.getTypedObject()).properties.get("body")).getArray();
      String table = (String) ((IAdaptingType) arguments[2]).defaultAdapt();
      Object query = ((IAdaptingType) arguments[3]).adapt(BackendlessDataQuery.class);
      answer = new AckMessage(null, null, select(table, (BackendlessDataQuery) query), null);
    } catch (Exception e) {
      answer = new ErrMessage(null, e);
    }
    try {
      byte[] bytes = Serializer.toBytes(new Message(3, new Header[0], new Body[] {new Body("/1/onResult", null, 0, answer)}), 1);
      exchange.sendResponseHeaders(200, bytes.length);
      exchange.getResponseBody().write(bytes);
    } catch (Exception e) {
      throw new IOException(e);
    }
    exchange.close();
  }

  static synchronized Map<String, Object> select(String table, BackendlessDataQuery query) throws Exception {
    String from = " FROM \"" + table + "\"" + (query.getWhereClause() == null ? "" : " WHERE " + query.getWhereClause());
    ResultSet count = db.createStatement().executeQuery("SELECT COUNT(*)" + from);
    count.next();
    String sql = "SELECT *" + from;
    List<String> sortBy = query.getQueryOptions() == null ? null : query.getQueryOptions().getSortBy();
    if (sortBy != null && !sortBy.isEmpty()) {
      sql += " ORDER BY " + String.join(", ", sortBy);
    }
    PreparedStatement statement = db.prepareStatement(sql + " LIMIT ? OFFSET ?");
    statement.setInt(1, query.getPageSize());
    statement.setInt(2, query.getOffset());
    ResultSet rows = statement.executeQuery();
    List<Map<String, Object>> data = new ArrayList<>();
    while (rows.next()) {
      Map<String, Object> row = new HashMap<>();
      row.put("___class", table);
      for (int i = 1; i <= rows.getMetaData().getColumnCount(); i++) {
        row.put(rows.getMetaData().getColumnLabel(i), rows.getObject(i));
      }
      data.add(row);
    }
    Map<String, Object> collection = new HashMap<>();
    collection.put("___class", "com.backendless.services.persistence.BackendlessCollection");
    collection.put("data", data.toArray());
    collection.put("totalObjects", count.getInt(1));
    return collection;
  }
}
