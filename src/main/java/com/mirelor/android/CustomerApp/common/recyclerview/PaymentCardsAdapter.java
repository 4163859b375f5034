/*
 * Renders grouped payment options as a sectioned list with one section per PaymentsTypes entry: a
 * header showing its paymentType, one row per element of its paymentTypeArrayList, and a footer
 * button labelled with its paymentTypeActionText. Rows holding a PaymentCard show a masked number,
 * a brand icon and a right-hand arrow, and the default card is drawn in the brand colour. Rows
 * holding a String show either a cash icon or the client logo loaded through Picasso. Every bind
 * method passes its errors to ApplicationClass.handleException instead of letting them propagate.
 * The view holder routes clicks: the first section's footer opens the new-card screen, and a card
 * row in the first section opens that card's detail fragment.
 */
package com.mirelor.android.CustomerApp.common.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.mirelor.android.CustomerApp.fragments.PaymentCardDetailFragment;
import com.mirelor.android.CustomerApp.fragments.PaymentCardsFragment;
import com.mirelor.android.CustomerApp.models.PaymentCard;
import com.mirelor.android.CustomerApp.models.PaymentsTypes;
import com.mirelor.android.CustomerApp.utils.FragmentNavigator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PaymentCardsAdapter extends SectionedRecyclerViewAdapter<PaymentCardsAdapter.PaymentCardViewHolder> {

    /**
     * The adapter's own list of sections. Sections and rows index straight into it, so its order
     * is the on-screen order.
     */
    private ArrayList<PaymentsTypes> paymentCardArrayList = new ArrayList<>();
    private Context mContext;

    public PaymentCardsAdapter(
            ArrayList<PaymentsTypes> paymentCardArrayList, Context mContext) {

        // The caller's entries are copied into the private list, so later adds or removes on the
        // caller's list do not change what is shown. The PaymentsTypes objects themselves are
        // shared, not copied. A null argument makes addAll throw.
        this.paymentCardArrayList.clear();
        this.paymentCardArrayList.addAll(paymentCardArrayList);
        this.mContext = mContext ;
    }

    @Override
    public PaymentCardViewHolder onCreateViewHolder(ViewGroup parent, int layoutType) {
        int layout;

        // The sectioned library supplies its own header, footer and item view-type constants. All
        // three share one view holder class, so fields for views missing from a layout stay null,
        // and each bind method touches only the views of its own layout.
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
        return new PaymentCardViewHolder(view, this);
    }

    /******************************************/
    /********   Logic Implementation  *********/
    /****************************************/

    @Override
    public int getSectionCount() {
        // Each PaymentsTypes entry is one section, so three entries give three headers and three
        // footers.
        return (paymentCardArrayList != null) ? paymentCardArrayList.size() : 0 ;
    }

    @Override
    public int getItemCount(int section) {
        // A section's row count is the size of that entry's paymentTypeArrayList; an empty list
        // still leaves its header and footer.
        return (paymentCardArrayList != null) ?
                paymentCardArrayList.get(section).paymentTypeArrayList.size() : 0;
    }

    @Override
    public void onBindHeaderViewHolder(PaymentCardViewHolder holder, int section, boolean expanded) {

        try{
            holder.mPaymentHeaderTv.setText(paymentCardArrayList.get(section).paymentType);

        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onBindFooterViewHolder(PaymentCardViewHolder holder, int section) {

        try{
            // An empty action text hides the footer button; otherwise the button is shown and
            // labelled. Visibility is set in both branches because a recycled holder keeps
            // whatever the previous section set.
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
    public void onBindViewHolder(PaymentCardViewHolder holder, int sectionPosition, int itemPosition, int type) {
        try{
            // Rows are told apart by exact runtime class. A PaymentCard is drawn as a card;
            // anything else is cast to String, and an object of another type fails that cast and
            // ends in the catch.
            if(paymentCardArrayList.get(sectionPosition).paymentTypeArrayList
                    .get(itemPosition).getClass() == PaymentCard.class){

                // Card rows never show the client image. Hiding it here undoes a VISIBLE left
                // behind by a recycled client-logo row.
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

                // Each X becomes one bullet, so the length is unchanged and the last 10 characters
                // are kept. For example, 'XXXXXXXXXXXX1234' (16 characters) gives substring(6),
                // which is six bullets followed by 1234. A number shorter than 10 characters
                // throws here, and the catch takes over with the row's text left as it was.
                holder.mPaymentMainTv.setText(paymentCard.CardNumber
                        .replaceAll("X","\u2022")
                        .substring(paymentCard.CardNumber.length() - 10));

                // The left drawable is the brand icon and the right one is the arrow. A null Type
                // falls back to the unknown-card icon, because getCardTypeDrawable cannot take
                // null.
                if(paymentCard.Type != null){
                    holder.mPaymentMainTv.setCompoundDrawablesWithIntrinsicBounds
                            (getCardTypeDrawable(paymentCard.Type),0,R.drawable.arrow_dark,0);
                }else{
                    holder.mPaymentMainTv.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.bt_ic_unknown,0,R.drawable.arrow_dark,0);
                }

            }else{
                String item =(String) paymentCardArrayList.get(sectionPosition)
                        .paymentTypeArrayList.get(itemPosition);

                // The plain color is set so a recycled default-card row does not keep the brand one.
                holder.mPaymentMainTv.setTextColor(ContextCompat
                        .getColor(mContext,R.color.BrandDarkGray));
                // CASH is matched without regard to case and gets the cash icon. Any other string
                // is drawn as the client row, with the client logo in place of a left icon.
                if(item.equalsIgnoreCase("CASH")){
                    holder.mClientImage.setVisibility(View.GONE);
                    holder.mPaymentMainTv.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.cash,0,0,0);
                }else{
                    holder.mClientImage.setVisibility(View.VISIBLE);
                    holder.mPaymentMainTv.setCompoundDrawablesWithIntrinsicBounds(
                            0,0,0,0);
                    // The logo URL is the customerapp.images.url system property, or its built-in
                    // default, followed by the current passenger's client ImageUrl. The
                    // unknown-card icon serves as both placeholder and error image.
                    Picasso.with(mContext)
                            .load(System.getProperty("customerapp.images.url", "https://assets.example/")
                            + ApplicationClass.mobileState
                                    .Passenger.Client.ImageUrl)
                            .placeholder(R.drawable.bt_ic_unknown)
                            .error(R.drawable.bt_ic_unknown)
                            .into(holder.mClientImage);
                }
                // The text is set only after both branches have fixed the icon and image.
                holder.mPaymentMainTv.setText(item);
            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Matches brands by substring on the lower-cased type, tests them in this order and returns
     * the first hit. So 'Visa Electron' gives the Visa icon, and a value matching nothing gives
     * the unknown icon.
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

    public class PaymentCardViewHolder extends SectionedViewHolder implements View.OnClickListener {

        private TextView mPaymentHeaderTv;
        private TextView mPaymentMainTv;
        private Button mItemfooterBtn;
        private CircleImageView mClientImage;
        private PaymentCardsAdapter paymentsAdapter;

        public PaymentCardViewHolder(View itemView, PaymentCardsAdapter adapter) {
            super(itemView);

            // The footer button exists only in the footer layout, so its listener is attached only
            // when the button is found. The whole row is also made clickable below.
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

            // The relative position's text is split on ':' into the section and the item index
            // within that section.
            String[] positions = getRelativePosition().toString().split(":");
            int section = Integer.parseInt(positions[0]);
            int itemPosition = Integer.parseInt(positions[1]);

            // Header clicks do nothing.
            if (isHeader()) {
                return;
            }

            // Only the first section's footer reacts, by opening the new-card screen; footers of
            // later sections are ignored.
            if (isFooter()) {
                if (getRelativePosition().section()==0) {
                    PaymentCardsFragment.openNewCardScreen();
                }
                return;
            }

            // Among rows, only card rows of the first section act. The detail fragment replaces
            // the current one and is added to the back stack under the tag cardDetailFrag. String
            // rows and later sections do nothing.
            switch (getRelativePosition().section()){
                case 0 :{
                    if((paymentCardArrayList.get(section)
                            .paymentTypeArrayList.get(itemPosition).getClass() == PaymentCard.class)){
                        PaymentCard paymentCard =(PaymentCard) paymentCardArrayList.get(section)
                                .paymentTypeArrayList.get(itemPosition);

                        FragmentNavigator.replaceFragmentByAddingToBS( mContext,
                                PaymentCardDetailFragment.newInstance(paymentCard),
                                "cardDetailFrag",
                                "cardDetailFrag");
                    }
                    break;
                }
            }
        }
    }
}
