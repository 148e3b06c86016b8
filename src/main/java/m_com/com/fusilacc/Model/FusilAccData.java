/*
 * Plain data holder with public, mutable fields. Each String field defaults to text equal to its
 * own field name, so an unassigned field holds that placeholder rather than null.
 */
package m_com.com.fusilacc.Model;

public class FusilAccData {
    public String TransId = "TransId";
    public String PendingId = "PendingId";
    public String Date = "Date";
    public String VoucherNo = "VoucherNo";
    public String PartyId = "PartyId";
    /**
     * Every numeric field starts at 0, so an unassigned amount cannot be told apart from a real
     * zero.
     */
    public double PendingRaised = 0;
    public String PendingTypeId = "PendingTypeId";
    public String ContraAccountId = "ContraAccountId";
    public double Amount = 0;
    public String AccountId = "AccountId";
    public String BranchId = "BranchId";
    public String MenuItemId = "MenuItemId";
    public double Net = 0;
    public double Gross = 0;
    public double Qty = 0;
    public String Product = "Product";
    public double BalanceQty = 0;
    public String  UserCodeId = "UserCodeId";
    public String  BranchCodeId = "BranchCodeId";
    public String  Location = "Location";
    public String  BinId = "BinId";
    public double  SQty = 0;
    public double  SValue = 0;
    public double  SCash = 0;
    public double  SCard = 0;
    public String Branch = "Branch";
    public double  Cash = 0;
    public double  Card = 0;
    public double  Refund = 0;
}
