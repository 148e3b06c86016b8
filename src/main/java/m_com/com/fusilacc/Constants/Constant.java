/*
 * Holds one public, mutable static host-and-port string that any class can read or overwrite.
 */
package m_com.com.fusilacc.Constants;

public class Constant {
    public static String staticIP="192.168.1.211:56123";
}
