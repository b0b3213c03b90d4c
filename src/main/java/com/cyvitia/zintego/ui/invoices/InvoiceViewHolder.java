/*
 * Shows one invoice row: an optional year header with a yearly sum, a payment-status badge, a
 * fixed-invoice label, the number, the client name, the date, the price with its currency symbol
 * and a colored circle. The constructor looks up every view once. The adapter then passes in the
 * two click listeners and calls bind for each position. Holders are reused for different invoices,
 * so bind sets the visibility of each optional part both ways and installs fresh click handlers
 * that capture the current invoice id.
 */
package com.cyvitia.zintego.ui.invoices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.InvoiceEntity;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.DateFormat;
import com.cyvitia.zintego.helpers.Terms;
import com.cyvitia.zintego.views.MyCircleView;

import org.json.JSONObject;

import unnamed.AmountFormatter;
import com.cyvitia.zintego.R;
import unnamed.ResourceIds;
import unnamed.StringResourceIds;

public class InvoiceViewHolder
        extends RecyclerView.ViewHolder {

    private final View fixedLabel;
    private final View dueContainer;
    private final LinearLayout itemContainer; // Контейнер
    private TextView invoiceNumberText; // Номер
    private TextView priceText; // Цена
    private TextView clientText; // Имя клиента
    private TextView dateText; // Дата инвойса

    // Дата платежа
    private TextView dueText;

    private final Context context; // Контекст

    private InvoiceEntity invoice; // Инвойс

    //  Блок разделения по годам
    private final View yearContainer;
    private TextView yearPriceText;
    private TextView yearText;
    private MyCircleView circleView;

    InvoiceViewHolder(@NonNull View itemView) {

        super(itemView);
        fixedLabel =
                itemView.findViewById(ResourceIds.label_fixed);

        dueContainer =
                itemView.findViewById(ResourceIds.container_due);
        itemContainer =
                itemView.findViewById(ResourceIds.item_container);
        yearContainer =
                itemView.findViewById(ResourceIds.year_container);
        yearPriceText =
                itemView.findViewById(ResourceIds.year_price);
        yearText =
                itemView.findViewById(ResourceIds.year_year);
        circleView =
                itemView.findViewById(ResourceIds.circle);
        invoiceNumberText =
                itemView.findViewById(ResourceIds.invoice_num);
        dueText =
                itemView.findViewById(ResourceIds.txt_due);
        clientText =
                itemView.findViewById(ResourceIds.invoice_client);
        dateText =
                itemView.findViewById(ResourceIds.invoice_date);
        priceText =
                itemView.findViewById(ResourceIds.invoice_price);

        context = itemView.getContext();
    }

    // Обработчики нажатий ----------------------------------
    private InvoiceListAdapter.OnItemClickListener clickListener;

    private InvoiceListAdapter.OnItemClickListener longClickListener;

    public void setClickListener(
            InvoiceListAdapter.OnItemClickListener clickListener) {

        this.clickListener = clickListener;
    }

    public void setLongClickListener(
            InvoiceListAdapter.OnItemClickListener longClickListener) {

        this.longClickListener = longClickListener;
    }

    // ------------------ Заполнение отображения данными -------
    // Этот метод отвечает за заполнение содержимым всех элементов View в строке списка,
    // а также за регистрацию обработчиков нажатий.
    @SuppressLint("SetTextI18n")
    void bind(
            InvoiceEntity invoice,
            int year,
            String yearPricesSum
    ) {
        // Верхний элемент с суммой за год
        if (year > 0) {

            // A year of zero or below hides the header in the else branch. This includes the -1
            // the adapter passes for rows without header data.
            yearContainer.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the int into text. Passing the int to
            // setText directly would make TextView treat it as a string resource id.
            yearText.setText("" + year);
            yearPriceText.setText("" + yearPricesSum);
        } else {
            yearContainer.setVisibility(View.GONE);
        }

        // Показ остального отображения
        itemContainer.setVisibility(View.VISIBLE);

        // Инвойс
        this.invoice = invoice;

        // Убираем надпись не оплачен/оплачен, если у инвойса нет условий оплаты
        if (invoice.getTerms() != null) {
            // Если инвойс помечен как оплаченный, показываем надпись об этом
            if (invoice.getStatus() != null && invoice.getStatus()
                    .equals("paid")) {
                // A paid status wins over the terms: the green badge with the paid text is shown
                // whatever the terms or due date are.
                dueContainer.setVisibility(View.VISIBLE);
                dueContainer.setBackground(context.getResources()
                        .getDrawable(R.drawable.shape_green_bg));
                dueText.setText(context.getApplicationContext().getResources().getString(StringResourceIds.add_payments_paid));
            }
            // Если не оплачен, проверяем статус
            else {
                // Если условия не указаны, убираем
                if (invoice.getTerms()
                        .equals("")) {
                    dueContainer.setVisibility(View.GONE);
                }
                // Если условия указаны, проверяем какие
                else {
                    // Terms.valueOf receives the raw stored terms string, and the label it
                    // produces decides the badge color below.
                    String termsLabel =
                            Terms.describe(
                                    context,
                                    Terms.valueOf(invoice.getTerms()),
                                    invoice.getDueDate()
                            );
                    // The overdue case is recognised by its text. Only a label equal to the
                    // localized terms_already string turns the badge red, so describe must return
                    // exactly that resource text for it. Any other non-empty label gives a blue
                    // badge, and an empty label hides the badge.
                    if (termsLabel.equals(context.getApplicationContext().getResources()
                            .getString(StringResourceIds.terms_already))) {
                        dueContainer.setVisibility(View.VISIBLE);
                        dueText.setText(termsLabel);
                        dueContainer.setBackground(context.getResources()
                                .getDrawable(R.drawable.shape_red_bg));
                    } else if (termsLabel.length() > 0) {
                        dueContainer.setVisibility(View.VISIBLE);
                        dueText.setText(termsLabel);
                        dueContainer.setBackground(context.getResources()
                                .getDrawable(R.drawable.shape_blue_bg));
                    } else {
                        dueContainer.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Without terms the badge is hidden even for a paid invoice, because the paid check
            // sits inside the terms branch.
            dueContainer.setVisibility(View.GONE);
        }

        // Показываем метку incoice, если он фиксированный
        if (invoice.getIsFixed()) {
            fixedLabel.setVisibility(View.VISIBLE);
        } else {
            fixedLabel.setVisibility(View.GONE);
        }

        // Номер инвойса
        invoiceNumberText.setText(invoice.getFixPrefix() + invoice.getNumber() + ": ");

        // Имя клиента
        String name = invoice.getClientName();
        // A client id of zero or more means the invoice's client JSON string is parsed and its
        // displayed name replaces getClientName. Any parse or lookup failure is swallowed, so the
        // stored name stays.
        if (invoice.getClientID() >= 0) {

            try {
                JSONObject object =
                        new JSONObject(invoice.getClientString());
                ClientEntity clientEntity =
                        ClientEntity.getClientEntity(object);
                name = clientEntity.getDisplayedName();
            }
            catch (Exception e) {
            }
        }
        // A null name always gets the no-client text, but an empty name gets it only when the
        // client id is exactly -1. For example, client id 7 with an unreadable client string and
        // an empty stored name shows an empty label.
        if (name == null) {
            name = context.getString(StringResourceIds.client_name_no);
        } else if (name.length() == 0 && invoice.getClientID() == -1) {
            name = context.getString(StringResourceIds.client_name_no);
        }
        clientText.setText(name);

        // Дата инвойса
        dateText.setText(
                DateFormat.formatTimestampString(
                        invoice.getDate(),
                        context
                )
        );
        // For a fixed invoice with its own time format, the default date text is replaced using
        // that format and the fixed language. getFixTime must be non-null whenever getIsFixed is
        // true, since length is called on it.
        if (invoice.getIsFixed() && invoice.getFixTime()
                .length() > 0) {
            dateText.setText(
                    DateFormat.formatTimestampWithFormat(
                            invoice.getDate(),
                            context,
                            invoice.getFixTime(),
                            invoice.getFixLang()
                    )
            );
        }

        // Сумма инвойса: символ валюты после суммы или перед ней
        if (Currency.isRussianLocale(context)) {
            // The Russian locale puts the symbol after the amount and other locales put it before.
            // If AmountFormatter gives 10.00 and the symbol is $, the texts are 10.00$ and $10.00.
            priceText.setText(
                    AmountFormatter.format(invoice.getTotal()) +
                            Currency.findByCode(invoice.getCurrency())
                                    .getSymbol()
            );
        } else {
            priceText.setText(
                    Currency.findByCode(invoice.getCurrency())
                            .getSymbol() +
                            AmountFormatter.format(invoice.getTotal())
            );
        }

        // Отрисовка разноцветного диска в плашке
        circleView.setCircleColors(name);

        // Обработчики нажатий
        final long id = invoice.getId();

        // The handlers are replaced on every bind, so a recycled holder reports the id of the
        // invoice it shows now, not an earlier one.
        itemContainer.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The listener field is read when the tap happens, not when bind runs.
                        clickListener.onItemClick(id);
                    }
                }
        );

        itemContainer.setOnLongClickListener(
                new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        if (longClickListener != null) {
                            longClickListener.onItemClick(id);
                            return true;
                        }

                        // Without a listener the long press is not consumed.
                        return false;
                    }
                }
        );
    }
}
