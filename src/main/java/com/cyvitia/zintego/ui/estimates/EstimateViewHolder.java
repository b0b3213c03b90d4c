/*
 * Fills one estimate row. bind copies the estimate's number, client name, date and
 * currency-formatted total into the row's views, tints the circle from the client name, and
 * attaches tap and long-press handlers for the estimate's id. The adapter creates each holder,
 * hands it both listeners through the setters, and then calls bind for every position the holder
 * is reused for, so the setters run before any row can be tapped.
 */
package com.cyvitia.zintego.ui.estimates;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.EstimateEntity;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.DateFormat;
import com.cyvitia.zintego.views.MyCircleView;

import org.json.JSONObject;

import unnamed.AmountFormatter;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;

public class EstimateViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayout itemContainer;
    private MyCircleView circleView;
    private TextView numberText;
    private TextView clientNameText;
    private TextView dateText;
    private TextView priceText;
    private EstimatesAdapter.OnEstimateClickListener clickListener;
    private EstimatesAdapter.OnEstimateClickListener longClickListener;
    private final Context context;

    @SuppressLint("WrongViewCast")
    EstimateViewHolder(final View itemView) {
        // Every child view is looked up once here, so bind, which runs on each reuse, only sets
        // values.
        super(itemView);
        itemContainer = (itemView).findViewById(ResourceIds.item_container);
        circleView = itemView.findViewById(ResourceIds.circle);
        numberText = itemView.findViewById(ResourceIds.invoice_num);
        clientNameText = itemView.findViewById(ResourceIds.invoice_client);
        dateText = itemView.findViewById(ResourceIds.invoice_date);
        priceText = itemView.findViewById(ResourceIds.invoice_price);
        context = itemView.getContext();
    }

    /**
     * Resets every view and both handlers on each call, because a recycled holder still shows the
     * previous estimate's values.
     */
    void bind(final EstimateEntity estimate) {
        this.estimate = estimate;
        numberText.setText(estimate.getFixPrefix() + estimate.getNumber() + ": ");

        String clientName = estimate.getClientName();
        // A non-negative client id means a client record is stored as JSON, and its displayed name
        // replaces the stored client name. If the JSON cannot be parsed, the stored name is kept.
        if(estimate.getClientID() >= 0) {
            try {
                final JSONObject clientEntityAsJson = new JSONObject(estimate.getClientString());
                clientName = ClientEntity.getClientEntity(clientEntityAsJson).getDisplayedName();
            } catch (Exception e) {}
        }

        // Falls back to the no-client text when there is no name, or when the name is empty and
        // the id is -1. An empty name with any other id is shown empty.
        if (clientName == null){
            clientName = context.getString(StringResourceIds.client_name_no);
        } else if (clientName.length() == 0 && estimate.getClientID() == -1) {
            clientName = context.getString(StringResourceIds.client_name_no);
        }
        clientNameText.setText(clientName);

        dateText.setText(DateFormat.formatTimestampString(estimate.getDate(), context));


        // Puts the currency symbol after the amount for a Russian locale and before it otherwise,
        // so amount A with symbol S gives AS or SA.
        if(Currency.isRussianLocale(context)){
            priceText.setText(AmountFormatter.format(estimate.getTotal()) + Currency.findByCode(estimate.getCurrency()).getSymbol());
        }else{
            priceText.setText(Currency.findByCode(estimate.getCurrency()).getSymbol() + AmountFormatter.format(estimate.getTotal()));
        }

        circleView.setCircleColors(clientName);

        // The handlers below capture this value, so each tap reports the estimate bound now, not
        // one bound to this holder earlier.
        final long estimateId = estimate.getId();

        itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) { clickListener.onEstimateClick(estimateId); }
        });
        itemContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                if (longClickListener != null) {
                    longClickListener.onEstimateClick(estimateId);
                    return true;
                }
                // Without a listener the long press is not consumed.
                return false;
            }
        });
    }

    public void setClickListener(EstimatesAdapter.OnEstimateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(EstimatesAdapter.OnEstimateClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    private EstimateEntity estimate;
}
