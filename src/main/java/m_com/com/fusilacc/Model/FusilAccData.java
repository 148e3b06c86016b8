package m_com.com.fusilacc.Model;

/**
 * String fields start as their own names rather than null or empty, so an unfilled field reads as
 * its name.
 */
public class FusilAccData {
    public String TransId = "TransId";
    public String PendingId = "PendingId";
    public String Date = "Date";
    public String VoucherNo = "VoucherNo";
    public String PartyId = "PartyId";
    /**
     * 00 is an octal int literal for zero, widened to double.
     */
    public double PendingRaised = 00;
    public String PendingTypeId = "PendingTypeId";
    public String ContraAccountId = "ContraAccountId";
    public double Amount = 00;
    public String AccountId = "AccountId";
    public String BranchId = "BranchId";
    public String MenuItemId = "MenuItemId";
    public double Net = 00;
    public double Gross = 00;
    public double Qty = 00;
    public String Product = "Product";
    public double BalanceQty = 00;
    public String  UserCodeId = "UserCodeId";
    public String  BranchCodeId = "BranchCodeId";
    public String  Location = "Location";
    public String  BinId = "BinId";
    public double  SQty = 00;
    public double  SValue = 00;
    public double  SCash = 00;
    public double  SCard = 00;
    public String Branch = "Branch";
    public double  Cash = 00;
    public double  Card = 00;
    public double  Refund = 00;
}
