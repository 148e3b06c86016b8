/*
 * Data holder whose three public fields default to empty strings and zero.
 */
package m_com.com.fusilacc.Model;

public class RegInfoData {
    public String MachineId = "";
    public String SystemName = "";
    public int Active   = 0;
}
