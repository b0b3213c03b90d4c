package unnamed;

import android.content.Context;

import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.EstimateEntity;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;

/**
 * Documents made against the limits of the plan in force (AccountInfo). On the free plan every
 * document made on the device counts against the free limits of the server's plan list; on a paid plan
 * the documents made since its current period started count against its own limits. A limit of -1
 * means no limit.
 */
public class DataUsage {

    /**
     * Whether one more invoice may be made (the invoice gate of ZintegoApplication.showPurchaseScreen).
     */
    public static boolean isRenewalActive(Context context) {
        AccountInfo info = AccountInfo.getInstance(context);
        int limit = info.getInvoicesLimit();
        return limit == -1 || getInvoicesUsed(context, !info.isActive()) < limit;
    }

    /**
     * Whether one more estimate may be made (the estimate gate of ZintegoApplication.showPurchaseScreen).
     */
    public static boolean isPurchaseActive(Context context) {
        AccountInfo info = AccountInfo.getInstance(context);
        int limit = info.getEstimatesLimit();
        return limit == -1 || getEstimatesUsed(context, !info.isActive()) < limit;
    }

    /**
     * Invoices made against the plan, counted like estimates from the invoices the account holds (which a
     * full pull brings back): all of them on the free plan (defaultPlan), else those made in the current
     * period of the paid plan.
     */
    public static int getInvoicesUsed(Context context, boolean defaultPlan) {
        long since = defaultPlan ? 0 : AccountInfo.getInstance(context).getPeriodStart();
        int used = 0;
        for (InvoiceEntity invoice : InvoiceDataRepository.getInstance(context).loadAllInvoices()) {
            if (madeSince(invoice.getCreationDate(), invoice.getDate(), since)) {
                used++;
            }
        }
        return used;
    }

    public static int getEstimatesUsed(Context context, boolean defaultPlan) {
        long since = defaultPlan ? 0 : AccountInfo.getInstance(context).getPeriodStart();
        int used = 0;
        for (EstimateEntity estimate : EstimateDataRepository.getInstance(context).loadAllEstimates()) {
            if (madeSince(estimate.getCreationDate(), estimate.getDate(), since)) {
                used++;
            }
        }
        return used;
    }

    /**
     * The creation time, or for older rows without one the document date (ms as text), decides; a
     * row with neither counts.
     */
    private static boolean madeSince(Long creationDate, String date, long since) {
        if (since <= 0) {
            return true;
        }
        long made;
        if (creationDate != null && creationDate > 0) {
            made = creationDate;
        } else {
            try {
                made = Long.parseLong(date);
            } catch (Exception e) {
                return true;
            }
        }
        return made >= since;
    }
}
