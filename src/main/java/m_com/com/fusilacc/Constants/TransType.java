/*
 * Enumerates fourteen constants, with two declared on one line; declaration order fixes each
 * ordinal(), so inserting a constant shifts the ordinals of every constant after it.
 */
package m_com.com.fusilacc.Constants;

public enum TransType {
    GetCollectionSummaryReport,
    GetCollectionsReport,
    GetDashboardData,
    GetInventoryDetailedReport,
    GetInventorySummaryReport,
    GetMobileLogin,
    GetSalesReport,
    GetSaleSummaryGroupByDateWiseReport,
    GetSaleSummaryGroupByBranchWiseReport,
    GetAuthorizationPendingVouchersData,
    PendingAuthorizationFromMobile,DeleteTransaction,
    DeletedTransSaveProcess,
    GetRegInfoData
}
