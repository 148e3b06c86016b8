package myapplication.com.m_fusilsolutions.com.ipportlib;

/**
 * The report service's address, joined by every screen as "http://" + IpAddress + ":" + PortNo.
 * Mode 1 keeps the address fixed; any other mode above 0 lets the user set it.
 */
public class IpConstants {
    public static String IpAddress = "localhost";
    public static String PortNo = "56123";
    public static int Mode = 2;
}
