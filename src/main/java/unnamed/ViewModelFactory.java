/*
 * Gives ViewModelProvider one process-wide factory that maps each supported view model class to a
 * constructor call with the repositories it needs. getInstance builds the factory once, with
 * double-checked locking, and keeps only the application context. create compares classes by
 * identity, so a subclass of a listed model is not matched and ends in the exception.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.cyvitia.zintego.data.ClientDataRepository;
import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.ui.estimates.EstimatesAllModel;
import com.cyvitia.zintego.ui.estimates.EstimatesOutstandingModel;
import com.cyvitia.zintego.ui.estimates.EstimatesPaidModel;
import com.cyvitia.zintego.ui.invoices.InvoicesAllModel;
import com.cyvitia.zintego.ui.invoices.InvoicesOutstandingModel;
import com.cyvitia.zintego.ui.invoices.InvoicesPaidModel;
import com.cyvitia.zintego.ui.reports.ReportsClientsModel;
import com.cyvitia.zintego.ui.reports.ReportsInvoicesAllModel;
import com.cyvitia.zintego.ui.reports.ReportsInvoicesPaidModel;

/**
 * Builds the list, report and editor view models with the repositories they take. One factory is shared,
 * kept on the application context.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    /**
     * volatile lets the unlocked first check in getInstance see a factory that another thread has
     * fully built.
     */
    private static volatile ViewModelFactory sInstance;

    private final Context mContext;

    private ViewModelFactory(Context context) {
        mContext = context;
    }

    public static ViewModelFactory getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ViewModelFactory.class) {
                if (sInstance == null) {
                    // Only the first caller's context counts; the factory keeps its application
                    // context, so no activity is held, and later calls ignore their argument.
                    sInstance = new ViewModelFactory(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Each branch builds a new model on every call; ViewModelProvider keeps the model in the
        // owner's store, so create runs once per owner and key.
        if (modelClass == InvoicesAllModel.class) {
            return (T) new InvoicesAllModel(InvoiceDataRepository.getInstance(mContext));
        } else if (modelClass == InvoicesOutstandingModel.class) {
            return (T) new InvoicesOutstandingModel(InvoiceDataRepository.getInstance(mContext));
        } else if (modelClass == InvoicesPaidModel.class) {
            return (T) new InvoicesPaidModel(InvoiceDataRepository.getInstance(mContext));
        } else if (modelClass == EstimatesAllModel.class) {
            return (T) new EstimatesAllModel(EstimateDataRepository.getInstance(mContext));
        } else if (modelClass == EstimatesOutstandingModel.class) {
            return (T) new EstimatesOutstandingModel(EstimateDataRepository.getInstance(mContext));
        } else if (modelClass == EstimatesPaidModel.class) {
            return (T) new EstimatesPaidModel(EstimateDataRepository.getInstance(mContext));
        } else if (modelClass == ReportsInvoicesAllModel.class) {
            return (T) new ReportsInvoicesAllModel(InvoiceDataRepository.getInstance(mContext));
        } else if (modelClass == ReportsInvoicesPaidModel.class) {
            return (T) new ReportsInvoicesPaidModel(InvoiceDataRepository.getInstance(mContext));
        } else if (modelClass == ReportsClientsModel.class) {
            // The clients report is the one model here that takes two repositories, clients and
            // invoices.
            return (T) new ReportsClientsModel(ClientDataRepository.getInstance(mContext),
                    InvoiceDataRepository.getInstance(mContext));
        } else if (modelClass == com.cyvitia.zintego.ui.invoices.add.AddEditModel.class) {
            return (T) new com.cyvitia.zintego.ui.invoices.add.AddEditModel(InvoiceDataRepository.getInstance(mContext));
        } else if (modelClass == com.cyvitia.zintego.ui.estimates.add.AddEditModel.class) {
            return (T) new com.cyvitia.zintego.ui.estimates.add.AddEditModel(EstimateDataRepository.getInstance(mContext));
        }
        // Any class not listed ends here, and the exception reaches whoever asked
        // ViewModelProvider for the model.
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
