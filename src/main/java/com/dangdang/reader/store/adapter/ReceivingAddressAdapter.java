/*
 * Shows the user's shipping addresses, either as a picker (mode 0) or for editing (any other
 * mode); the mode is fixed at construction. In picker mode each row shows a selection indicator
 * and an edit label with its own click listener. The indicator is marked when the address id
 * matches that of the first order in the given SettleAccounts. In the other mode the indicator is
 * hidden and the label is blanked. Row taps go to ReceivingAddressClickListener, which reads
 * context and isSelectMode back from this adapter. Three static helpers mask the phone numbers and
 * the street address before display.
 */
package com.dangdang.reader.store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.store.domain.ReceivingAddress;
import com.dangdang.reader.store.domain.SettleAccounts;
import com.dangdang.reader.store.domain.SettleAccountsOrder;

import java.util.ArrayList;
import java.util.List;

public final class ReceivingAddressAdapter extends BaseAdapter {
    /**
     * Package-private so that both address click listeners can use it to start the detail screen;
     * in that path they cast it to Activity.
     */
    Context                 context;
    private int             mode;       // 0：选择收货地址，其他：编辑收货地址
    private SettleAccounts  settleAccounts;
    private List<ReceivingAddress>addresses;   // 收货地址集合

    public ReceivingAddressAdapter(Context context, int mode, SettleAccounts settleAccounts) {
        super();
        this.context = context;
        this.mode = mode;
        this.settleAccounts = settleAccounts;
    }

    public final void setData(List<ReceivingAddress> addresses) {
        this.addresses = addresses;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so getItem and getView are not reached before setData
        // supplies addresses.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public final Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ReceivingAddressViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.store_receiving_address_list_item, null);
            viewHolder = new ReceivingAddressViewHolder();
            viewHolder.addressRl = convertView.findViewById(R.id.address_rl);
            viewHolder.selectIv = (ImageView) convertView.findViewById(R.id.select_iv);
            viewHolder.phoneTv = (TextView) convertView.findViewById(R.id.phone_tv);
            viewHolder.usernameTv = (TextView) convertView.findViewById(R.id.username_tv);
            viewHolder.addressTv = (TextView) convertView.findViewById(R.id.address_tv);
            viewHolder.postcodeTv = (TextView) convertView.findViewById(R.id.postcode_tv);
            viewHolder.defaultAddressTagTv = (TextView) convertView.findViewById(R.id.default_address_tag_tv);
            viewHolder.addressEditTv = (TextView) convertView.findViewById(R.id.address_edit_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ReceivingAddressViewHolder) convertView.getTag();
        }
        final ReceivingAddress address = addresses.get(position);
        // A fresh row listener is bound on every call so a recycled row acts on its current
        // address.
        viewHolder.addressRl.setOnClickListener(new ReceivingAddressClickListener(this, address));
        if (isSelectMode()) {
            viewHolder.selectIv.setVisibility(View.VISIBLE);
            boolean isSelected = false;
            // With no SettleAccounts, or an empty or null order list, nothing is marked. Otherwise
            // only the first order's address id is compared with this row's.
            if (settleAccounts != null) {
                ArrayList<SettleAccountsOrder> orderList = settleAccounts.getOrderList();
                if (orderList == null || orderList.size() == 0) {
                    isSelected = false;
                } else {
                    if (settleAccounts.getOrderList().get(0).getAddrId() ==
                        address.getAddr_id()) {
                        isSelected = true;
                    } else {
                        isSelected = false;
                    }
                }
            }
            viewHolder.selectIv.setSelected(isSelected);
        } else {
            viewHolder.selectIv.setVisibility(View.GONE);
        }
        // A non-empty mobile number is preferred and masked in the middle. Otherwise the landline
        // is shown with its last four characters masked.
        if (!TextUtils.isEmpty(address.getShip_mb())) {
            viewHolder.phoneTv.setText(getDisplayShipMobStr(address.getShip_mb()));
        } else {
            viewHolder.phoneTv.setText(getDisplayShipTel(address.getShip_tel()));
        }
        viewHolder.usernameTv.setText(address.getShip_name());
        StringBuilder addrStrBuilder = new StringBuilder();
        // Pieces are joined with two spaces, and an empty city name repeats the province name in
        // its place: province P with no city gives "P  P  ".
        addrStrBuilder.append(address.getProvince_name() + "  ");
        if (TextUtils.isEmpty(address.getCity_name())) {
            addrStrBuilder.append(address.getProvince_name() + "  ");
        } else {
            addrStrBuilder.append(address.getCity_name() + "  ");
        }
        if (!TextUtils.isEmpty(address.getTown_name())) {
            addrStrBuilder.append(address.getTown_name() + "  ");
        }
        // The quarter name is appended only for an address with an id above zero whose quarter id
        // differs from its town id, and only when the name is non-empty.
        if ((address.getAddr_id() > 0) && (address.getQuarter_id() != address.getTown_id())) {
            if (!TextUtils.isEmpty(address.getQuarter_name())) {
                addrStrBuilder.append(address.getQuarter_name() + "  ");
            }
        }
        // The street part comes last and is shown with its leading characters masked.
        if (!TextUtils.isEmpty(address.getShip_address())) {
            addrStrBuilder.append(getDisplayShipAddr(address.getShip_address()));
        }
        viewHolder.addressTv.setText(addrStrBuilder.toString());
        viewHolder.postcodeTv.setText(address.getShip_zip());
        // Status 1 shows the default-address tag; any other status hides it, which also clears it
        // on recycled rows.
        if (address.getStatus() == 1) {
            viewHolder.defaultAddressTagTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.defaultAddressTagTv.setVisibility(View.GONE);
        }
        // Because the mode is fixed per adapter, every row takes the same branch. In the
        // non-picker mode the edit label is blanked and its padding set to zero.
        if (isSelectMode()) {
            viewHolder.addressEditTv.setText("修改");
            viewHolder.addressEditTv.setOnClickListener(new ReceivingAddressEditClickListener(this, address));
        } else {
            viewHolder.addressEditTv.setText("");
            int padding = 0;
            viewHolder.addressEditTv.setPadding(padding, padding, padding, padding);
        }
        return convertView;
    }

    final boolean isSelectMode() {
        return mode == 0 ? true : false;
    }

    final class ReceivingAddressViewHolder {
        View       addressRl;       // 整块布局
        ImageView  selectIv;        // 是否选择
        TextView   phoneTv;         // 手机号，电话号码
        TextView   usernameTv;      // 用户名
        TextView   addressTv;       // 地址
        TextView   postcodeTv;      // 邮编
        TextView   defaultAddressTagTv;
        TextView   addressEditTv;   // 地址编辑
    }

    /**
     * 展示手机号码，第4-7位显示为*
     */
    public static String getDisplayShipMobStr(String shipMob) {
        String str = "";
        if (!TextUtils.isEmpty(shipMob)) {
            // Characters at indices 3 to 6 are masked, capped at the string's length. For example,
            // "12345678901" becomes "123****8901" and "12345" becomes "123**". Three or fewer
            // characters come back unchanged, and null or empty gives "".
            if (shipMob.length() > 3) {
                char[] shipMobCharArr = shipMob.toCharArray();
                for (int i = 3; i < Math.min(7, shipMobCharArr.length); i++) {
                    shipMobCharArr[i] = '*';
                }
                str = String.copyValueOf(shipMobCharArr);
            } else {
                str = shipMob;
            }
        }
        return str;
    }

    /**
     * 显示电话号码后4位****
     */
    public static String getDisplayShipTel(String shipTel) {
        String str = "";
        if (!TextUtils.isEmpty(shipTel)) {
            char[] shipTelCharArr = shipTel.toCharArray();
            // Walks back from the end, masking up to four characters. For example, "01012345678"
            // becomes "0101234****", and a string of four or fewer characters is masked entirely;
            // null or empty gives "".
            for (int i = shipTelCharArr.length - 1; i >= Math.max(0, shipTelCharArr.length - 4); i--) {
                shipTelCharArr[i] = '*';
            }
            str = String.copyValueOf(shipTelCharArr);
        }
        return str;
    }

    /**
     * 前2个字符显示**，长度大于4时前4个字符显示****
     */
    public static String getDisplayShipAddr(String shipAddr) {
        String str = "";
        if (!TextUtils.isEmpty(shipAddr)) {
            char[] charArr = shipAddr.toCharArray();
            // The first two characters are always masked, and characters 2 and 3 are masked too
            // only when the length exceeds four. So "ABCDEF" becomes "****EF", "ABCDE" becomes
            // "****E", "ABCD" becomes "**CD" and "A" becomes "*".
            for (int i = 0; i < Math.min(2, charArr.length); i++) {
                charArr[i] = '*';
            }
            if (charArr.length > 4) {
                charArr[2] = '*';
                charArr[3] = '*';
            }
            str = String.copyValueOf(charArr);
        }
        return str;
    }
}
