/*
 * Shows sectioned payment choices as a picker: one section per PaymentsTypes entry, each with a
 * header, rows and an optional footer button. Card rows are masked and branded, and string rows
 * appear as cash or as the client logo. Picking a row reports a label and a card id to the hosting
 * Context through PaymentMethodCallback, so the Context given to the constructor must implement
 * that interface. Section order carries meaning: section 0 holds cards and its footer starts
 * BaseCardFormActivity, section 1 reports OnAccount, and any later section reports CASH. Bind
 * errors go to ApplicationClass.handleException.
 */
package com.mirelor.android.CustomerApp.common.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.activity.BaseCardFormActivity;
import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.mirelor.android.CustomerApp.models.PaymentCard;
import com.mirelor.android.CustomerApp.models.PaymentsTypes;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PaymentMethodsAdapter extends SectionedRecyclerViewAdapter<PaymentMethodsAdapter.PaymentMethodViewHolder> {

    /**
     * The private copy of the sections. Click handling reads positions from it by section index,
     * so it must match what is on screen.
     */
    private ArrayList<PaymentsTypes> paymentCardArrayList = new ArrayList<>();
    private Context mContext;
    private PaymentMethodCallback mPaymentMethodCallback;

    /**
     * Receives a display label and a card id. The id is an empty string for the OnAccount and CASH
     * choices.
     */
    public interface PaymentMethodCallback {
        void paymentMethodSelected(String cardDetails, String cardId);
    }

    public PaymentMethodsAdapter(
            ArrayList<PaymentsTypes> paymentCardArrayList, Context mContext) {

        // The caller's entries are copied, so later changes to the caller's list do not show here.
        // The PaymentsTypes objects are shared, and a null argument makes addAll throw.
        this.paymentCardArrayList.clear();
        this.paymentCardArrayList.addAll(paymentCardArrayList);
        this.mContext = mContext ;
        //Check if parent implements interface or not
        try{
            // The context is also the selection listener. If it does not implement the interface,
            // the constructor fails at once with a ClassCastException instead of failing on the
            // first click.
            this.mPaymentMethodCallback = (PaymentMethodCallback) mContext;
        }catch(ClassCastException e){
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    @Override
    public PaymentMethodsAdapter.PaymentMethodViewHolder onCreateViewHolder(ViewGroup parent, int layoutType) {
        int layout;

        // Header, footer and item constants come from the sectioned library. One holder class
        // serves all three layouts, so views a layout lacks leave null fields.
        switch (layoutType) {
            // header
            case VIEW_TYPE_HEADER:
                layout = R.layout.list_item_payments_header;
                break;

            // footer
            case VIEW_TYPE_FOOTER:
                layout = R.layout.list_item_payments_footer;
                break;

            // item
            case VIEW_TYPE_ITEM:
                layout = R.layout.list_item_payments_main;
                break;

            default:
                layout = R.layout.list_item_generic_main;
                break;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new PaymentMethodViewHolder(view, this);
    }

    /******************************************/
    /********   Logic Implementation  *********/
    /****************************************/

    @Override
    public int getSectionCount() {
        // Each PaymentsTypes entry is one section.
        return (paymentCardArrayList != null) ? paymentCardArrayList.size() : 0 ;
    }

    @Override
    public int getItemCount(int section) {
        // Row count per section is the size of that entry's paymentTypeArrayList.
        return (paymentCardArrayList != null) ?
                paymentCardArrayList.get(section).paymentTypeArrayList.size() : 0;
    }

    @Override
    public void onBindHeaderViewHolder(PaymentMethodViewHolder holder, int section, boolean expanded) {

        try{
            holder.mPaymentHeaderTv.setText(paymentCardArrayList.get(section).paymentType);

        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onBindFooterViewHolder(PaymentMethodViewHolder holder, int section) {

        try{
            // An empty action text hides the footer button; otherwise it is shown with that text.
            // Both branches set visibility because holders are recycled across sections.
            if(paymentCardArrayList.get(section).paymentTypeActionText.isEmpty()){
                holder.mItemfooterBtn.setVisibility(View.GONE);
            }else{
                holder.mItemfooterBtn.setVisibility(View.VISIBLE);
                holder.mItemfooterBtn.setText(paymentCardArrayList.get(section)
                        .paymentTypeActionText);
            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onBindViewHolder(PaymentMethodViewHolder holder, int sectionPosition, int itemPosition, int type) {
        try{
            // The exact runtime class decides the drawing: PaymentCard rows are drawn as cards,
            // and every other row is cast to String, with a failed cast ending in the catch.
            if(paymentCardArrayList.get(sectionPosition).paymentTypeArrayList
                    .get(itemPosition).getClass() == PaymentCard.class){

                // Card rows hide the client image, clearing a VISIBLE left by a recycled client
                // row.
                holder.mClientImage.setVisibility(View.GONE);

                PaymentCard paymentCard = (PaymentCard) paymentCardArrayList
                        .get(sectionPosition).paymentTypeArrayList.get(itemPosition);

                if(paymentCard.DefaultCard){
                    holder.mPaymentMainTv.setTextColor(ContextCompat
                            .getColor(mContext,R.color.BrandPrimary));
                }else{
                    holder.mPaymentMainTv.setTextColor(ContextCompat
                            .getColor(mContext,R.color.BrandDarkGray));
                }

                // X becomes a bullet one-for-one, so the original length still points at the same
                // tail. For example, 'XXXXXXXXXXXX1234' keeps its last 10 characters: six bullets
                // then 1234. A number under 10 characters throws, and the catch leaves the row's
                // text as it was.
                holder.mPaymentMainTv.setText(paymentCard.CardNumber
                        .replaceAll("X","\u2022")
                        .substring(paymentCard.CardNumber.length() - 10));

                // Only a left brand icon is shown, with no right-hand arrow. A null Type uses the
                // unknown-card icon.
                if(paymentCard.Type != null){
                    holder.mPaymentMainTv.setCompoundDrawablesWithIntrinsicBounds
                            (getCardTypeDrawable(paymentCard.Type),0,0,0);
                }else{
                    holder.mPaymentMainTv.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.bt_ic_unknown,0,0,0);
                }

            }else{
                String item =(String) paymentCardArrayList.get(sectionPosition)
                        .paymentTypeArrayList.get(itemPosition);

                // The plain color is set so a recycled default-card row does not keep the brand one.
                holder.mPaymentMainTv.setTextColor(ContextCompat
                        .getColor(mContext,R.color.BrandDarkGray));
                // CASH is matched without regard to case and gets the cash icon. Any other string
                // shows the client logo and no left icon.
                if(item.equalsIgnoreCase("CASH")){
                    holder.mClientImage.setVisibility(View.GONE);
                    holder.mPaymentMainTv.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.cash,0,0,0);
                }else{
                    holder.mClientImage.setVisibility(View.VISIBLE);
                    holder.mPaymentMainTv.setCompoundDrawablesWithIntrinsicBounds(
                            0,0,0,0);
                    // The URL is the customerapp.images.url system property, or its default, plus
                    // the current passenger's client ImageUrl. The unknown-card icon covers both
                    // loading and failure.
                    Picasso.with(mContext)
                            .load(System.getProperty("customerapp.images.url", "https://assets.example/")
                            + ApplicationClass.mobileState
                                    .Passenger.Client.ImageUrl)
                            .placeholder(R.drawable.bt_ic_unknown)
                            .error(R.drawable.bt_ic_unknown)
                            .into(holder.mClientImage);
                }
                holder.mPaymentMainTv.setText(item);
            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Checks the lower-cased type for each brand name in turn and returns the first match, so
     * 'Visa Electron' maps to Visa. Anything unmatched gets the unknown icon.
     */
    private int getCardTypeDrawable(String cardType) {
        String type = cardType.toLowerCase();
        if (type.contains("visa")) {
            return R.drawable.bt_ic_visa;
        }
        if (type.contains("mastercard")) {
            return R.drawable.bt_ic_mastercard;
        }
        if (type.contains("diners")) {
            return R.drawable.bt_ic_diners_club;
        }
        if (type.contains("amex")) {
            return R.drawable.bt_ic_amex;
        }
        if (type.contains("discover")) {
            return R.drawable.bt_ic_discover;
        }
        if (type.contains("maestro")) {
            return R.drawable.bt_ic_maestro;
        }
        if (type.contains("unionpay")) {
            return R.drawable.bt_ic_unionpay;
        }
        if (type.contains("jcb")) {
            return R.drawable.bt_ic_jcb;
        }
        return R.drawable.bt_ic_unknown;
    }

    /************************************************/
    /********   ViewHolder Implementation  *********/
    /**********************************************/

    public class PaymentMethodViewHolder extends SectionedViewHolder implements View.OnClickListener {

        private TextView mPaymentHeaderTv;
        private TextView mPaymentMainTv;
        private Button mItemfooterBtn;
        private CircleImageView mClientImage;
        private PaymentMethodsAdapter paymentsAdapter;

        public PaymentMethodViewHolder(View itemView, PaymentMethodsAdapter adapter) {
            super(itemView);

            // The button is present only in the footer layout, so its listener is set only when
            // the button is found. Whole rows are clickable as well.
            mItemfooterBtn = itemView.findViewById(R.id.item_footer_btn);
            if (mItemfooterBtn != null) {
                mItemfooterBtn.setOnClickListener(this);

            }

            mPaymentHeaderTv = itemView.findViewById(R.id.item_header_tv);

            mClientImage = itemView.findViewById(R.id.client_imageview);
            mPaymentMainTv = itemView.findViewById(R.id.item_card_name);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Splits the relative position's text on ':' into the section and the item index
            // inside it.
            String[] positions = getRelativePosition().toString().split(":");
            int section = Integer.parseInt(positions[0]);
            int itemPosition = Integer.parseInt(positions[1]);

            if (isHeader()) {
                return;
            }

            // Only the first section's footer acts, starting the card form activity from mContext;
            // other footers do nothing.
            if (isFooter()) {
                if (getRelativePosition().section()==0) {
                    mContext.startActivity(new Intent(mContext, BaseCardFormActivity.class));
                }
                return;
            }

            // The label stays empty unless a card row in section 0 fills it.
            String selectedPaymentmethod = "";

            switch (getRelativePosition().section()){
                case 0 :{
                    if((paymentCardArrayList.get(section)
                            .paymentTypeArrayList.get(itemPosition).getClass() == PaymentCard.class)){
                        PaymentCard paymentCard =(PaymentCard) paymentCardArrayList.get(section)
                                .paymentTypeArrayList.get(itemPosition);
                        // The label keeps only the last four characters of the raw number, so
                        // 'XXXXXXXXXXXX1234' gives 'Card - 1234'. The card's Id goes to the
                        // callback with it. A non-card row in section 0 reports nothing.
                        selectedPaymentmethod = "Card - "+ paymentCard.CardNumber
                                .substring(paymentCard.CardNumber.length() - 4);

                        mPaymentMethodCallback.paymentMethodSelected(selectedPaymentmethod,paymentCard.Id);
                    }
                    break;
                }
                // Any row in section 1 reports OnAccount with an empty id, whatever object the row
                // holds.
                case 1:{
                    //OnAccountCase
                    mPaymentMethodCallback.paymentMethodSelected("OnAccount","");
                    break;
                }
                // Every section after 1 reports CASH with an empty id, so the order of the
                // sections passed to the constructor determines the result.
                default:{
                    //CASHCase
                    mPaymentMethodCallback.paymentMethodSelected("CASH","");
                    break;
                }
            }
        }
    }
}
