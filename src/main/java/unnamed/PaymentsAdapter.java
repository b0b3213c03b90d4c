/*
 * Binds each Payment of a list to a row showing the amount, the method label and the date. The
 * amount uses the currency symbol given at construction, after the value when
 * Currency.isRussianLocale holds and before it otherwise. A tap gives the listener the payment and
 * its position; the delete button gives only the position, so the listener removes the entry from
 * its own list. setPayments swaps the list and refresh redraws it; the two are separate calls.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.helpers.Currency;

import java.util.ArrayList;

/**
 * The payments of one invoice (recycler_payment_item): amount, method and date. A tap opens the
 * payment, the delete button asks the listener to remove it; setPayments and refresh show a new
 * list.
 */
public class PaymentsAdapter extends RecyclerView.Adapter<PaymentsAdapter.PaymentHolder> {

    public interface OnPaymentActionListener {
        void onPaymentClick(Payment payment, int position);

        void onPaymentDelete(int position);
    }

    private final Context context;
    private ArrayList<Payment> payments;
    private final OnPaymentActionListener listener;
    /**
     * One symbol for every row, taken from the adapter's caller rather than from each payment.
     */
    private final String currencySymbol;

    public PaymentsAdapter(Context context, ArrayList<Payment> payments, OnPaymentActionListener listener, String currencySymbol) {
        this.context = context;
        this.payments = payments;
        this.listener = listener;
        this.currencySymbol = currencySymbol;
    }

    /**
     * Only replaces the reference. Rows keep showing the old data until refresh runs, but
     * getItemCount already reads the new list.
     */
    public void setPayments(ArrayList<Payment> payments) {
        this.payments = payments;
    }

    /**
     * Rebinds every row, with no per-item change animations.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PaymentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.recycler_payment_item, parent, false);
        return new PaymentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentHolder holder, int position) {
        final Payment payment = payments.get(position);
        final int index = position;

        // The amount is kept as the entered text, so the String overload of AmountFormatter.format
        // formats it. Example: "1500" with "€" shows "€" before the formatted value.
        String amount = AmountFormatter.format(payment.getAmount());
        holder.amount.setText(Currency.isRussianLocale(context) ? amount + currencySymbol : currencySymbol + amount);
        // Shows the method's string resource, or an empty text when there is no method.
        holder.way.setText(payment.getPayWay() == null ? "" : context.getString(payment.getPayWay().getResId()));
        holder.date.setText(payment.getDate());

        holder.itemView.setOnClickListener(v -> listener.onPaymentClick(payment, index));
        // The index is the one from the last bind, so the listener removes by that position.
        holder.delete.setOnClickListener(v -> listener.onPaymentDelete(index));
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    static class PaymentHolder extends RecyclerView.ViewHolder {
        final TextView amount;
        final TextView way;
        final TextView date;
        final View delete;

        PaymentHolder(View itemView) {
            super(itemView);
            amount = itemView.findViewById(ResourceIds.txt_amount);
            way = itemView.findViewById(ResourceIds.pay_way);
            date = itemView.findViewById(ResourceIds.txt_date);
            delete = itemView.findViewById(ResourceIds.btn_del);
        }
    }
}
