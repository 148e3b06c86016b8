/*
 * Declares two enum constants whose name() text gives their identifier strings.
 */
package m_com.com.fusilacc.Constants;

public enum SpName {
    USP_MA_Accounting,
    USP_MA_Helper
}
