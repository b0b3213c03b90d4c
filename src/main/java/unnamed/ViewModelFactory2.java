package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.ui.estimates.add.AddEditModel;

/**
 * Builds the estimate editor's view model with the estimate repository. One factory is shared,
 * kept on the application context.
 */
public class ViewModelFactory2 implements ViewModelProvider.Factory {

    private static volatile ViewModelFactory2 sInstance;

    private final Context mContext;

    private ViewModelFactory2(Context context) {
        mContext = context;
    }

    public static ViewModelFactory2 getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ViewModelFactory2.class) {
                if (sInstance == null) {
                    sInstance = new ViewModelFactory2(context.getApplicationContext());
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
            return (T) new AddEditModel(EstimateDataRepository.getInstance(mContext));
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
