package com.ys.audio.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.twiceyuan.dropdownmenu.contract.DropdownContent;
import com.twiceyuan.dropdownmenu.listener.OnChooseListener;
import com.ys.audio.R;
import com.ys.audio.bean.WechatAccount;

import java.util.List;

/**
 * Drop-down list of WeChat accounts: each row shows the account label, its nickname when known,
 * and its voice count. A tap reports the account to the menu.
 */
public class CustomListContent implements DropdownContent<WechatAccount> {

    private Context context;
    private List<WechatAccount> accounts;

    public CustomListContent(Context context, List<WechatAccount> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public View onCreateDropdownView(final OnChooseListener<WechatAccount> listener) {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return accounts.size();
            }

            @Override
            public Object getItem(int position) {
                return accounts.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.dropdown_account_item, parent, false);
                }
                WechatAccount account = accounts.get(position);
                String name = account.AcountShow;
                if (account.Nickname != null && account.Nickname.length() > 0) {
                    name = name + "（" + account.Nickname + "）";
                }
                ((TextView) convertView.findViewById(R.id.account_name)).setText(name);
                ((TextView) convertView.findViewById(R.id.account_count)).setText(account.msgCount + "条");
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onChoose(accounts.get(position));
            }
        });
        return listView;
    }
}
