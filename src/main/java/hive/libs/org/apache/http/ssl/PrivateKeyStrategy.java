/*
 * Callback contract that picks one key alias from candidate key details, given the socket.
 */
package hive.libs.org.apache.http.ssl;

import java.net.Socket;
import java.util.Map;

public interface PrivateKeyStrategy {
  String chooseAlias(Map<String, PrivateKeyDetails> aliases, Socket socket);
}
