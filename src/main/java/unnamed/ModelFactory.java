package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.ui.invoices.add.AddEditModel;

/**
 * Builds the invoice editor's view model with the invoice repository. One factory is shared,
 * kept on the application context.
 */
public class ModelFactory implements ViewModelProvider.Factory {

    private static volatile ModelFactory sInstance;

    private final Context mContext;

    private ModelFactory(Context context) {
        mContext = context;
    }

    public static ModelFactory getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ModelFactory.class) {
                if (sInstance == null) {
                    sInstance = new ModelFactory(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass == AddEditModel.class) {
            return (T) new AddEditModel(InvoiceDataRepository.getInstance(mContext));
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
