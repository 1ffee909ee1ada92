/*
 * Stand-in for the outside Decoder library's Base64 encoder; the app only constructs it.
 */
package Decoder;

public class BASE64Encoder {
}
