/*
 * Form for adding a bank card. On creation it fetches the list of banks. Tapping the bank-name
 * field opens a single-column picker built from that list; the choice fills the name and remembers
 * that bank's logo. addBankCard checks that all six text fields are filled, then sends them along
 * with the remembered logo. When the submit succeeds, the screen closes with a result code.
 */
package com.zenvanix.mom.ui.my.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.BankCardInfoEntity;
import com.zenvanix.mom.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AddCardActivity extends BaseActivity implements View.OnClickListener {

    private EditText etBankNo, etUserName, etUserCardNo, etPhone, etBankZh;
    private TextView etBankName;
    /**
     * Stays null until getBankInfo succeeds. While it is null, the bank picker does not open.
     */
    private List<BankCardInfoEntity> bankCardList;

    /**
     * Set only when a bank is chosen in the picker, and sent with the card details on submit.
     */
    private String bankLogo;

    public static Intent newInstance(Context context) {
        return new Intent(context, AddCardActivity.class);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("添加银行卡");

        etBankNo = bindView(R.id.et_bankno);
        etBankName = bindView(R.id.et_bank_name, this);
        etUserName = bindView(R.id.et_user_name);
        etUserCardNo = bindView(R.id.et_user_card_no);
        etPhone = bindView(R.id.et_phone);
        etBankZh = bindView(R.id.et_bank_zh);

        getBankInfo();
    }

    private void getBankInfo() {
        // The empty-string argument is passed as is, and the returned list is stored unchanged.
        // Errors go to CommonObserver's own handling through super.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getBankCardBin(""), new CommonObserver<List<BankCardInfoEntity>>() {

            @Override
            protected void onSuccess(List<BankCardInfoEntity> listResp, String errCode, String errString) throws Exception {
                bankCardList = listResp;
            }

            @Override
            protected void onError(String statusCode, String errString) throws Exception {
                super.onError(statusCode, errString);
            }
        });
    }

    /**
     * Takes a View so it can act as a click handler; the view itself is never used.
     */
    public void addBankCard(View v) {

        String bankNo = etBankNo.getText().toString().trim();
        String bankName = etBankName.getText().toString().trim();
        String userName = etUserName.getText().toString().trim();
        String userCardNo = etUserCardNo.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String bankZh = etBankZh.getText().toString().trim();

        // canAdd checks the fields in order. The first empty one shows its own toast, and the
        // request is not sent.
        if (!canAdd(bankNo, bankName, userName, userCardNo, phone, bankZh))
            return;

        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().addUserBankCard(bankName, bankLogo,bankNo, userName, userCardNo, phone, bankZh), new CommonObserver<String>() {


            @Override
            protected void onSuccess(String data, String errCode, String errString) throws Exception {
                // The caller receives RESULT_CANCELED after a successful add, which is the same
                // code a back press returns.
                setResult(RESULT_CANCELED);
                finish();
            }


            @Override
            protected void onError(String statusCode, String errString) throws Exception {
                ToastUtil.showToast(errString);
            }
        });

    }

    /**
     * Only checks that each field is non-empty. No format check is made on the card number, ID
     * number or phone.
     */
    private boolean canAdd(String bankNo, String bankName, String userName, String userCardNo, String phone, String bankZh) {

        if (TextUtils.isEmpty(bankNo)) {
            ToastUtil.showToast("请输入银行卡号");
            return false;
        }

        if (TextUtils.isEmpty(bankName)) {
            ToastUtil.showToast("请输入银行名称");
            return false;
        }

        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast("请输入名字");
            return false;
        }

        if (TextUtils.isEmpty(userCardNo)) {
            ToastUtil.showToast("请输入身份证号码");
            return false;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请输入手机号");
            return false;
        }

        if (TextUtils.isEmpty(bankZh)) {
            ToastUtil.showToast("请输入开户支行");
            return false;
        }

        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.ac_add_card;
    }

    @Override
    public void onClick(View v) {
        // Only et_bank_name is registered with this listener, so every click opens the picker. The
        // keyboard is hidden first.
        ViewUtil.hideSoftInput(this);
        showPickOption();

    }

    private void showPickOption() {
        if (bankCardList == null) {
            return;
        }

        // Names are added in the same order as bankCardList, so the picker index maps straight
        // back to an entry. Picking the third row gives options1 = 2, and that selects
        // bankCardList.get(2).
        List<String> allBank = new ArrayList<>();
        for (BankCardInfoEntity entity : bankCardList) {
            allBank.add(entity.getBankName());
        }

        OptionsPickerView pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                BankCardInfoEntity infoEntity = bankCardList.get(options1);
                etBankName.setText(infoEntity.getBankName());
                bankLogo = infoEntity.getBankLogo();
            }
        }).build();

        // Only one level of options is set, so option2 and options3 are ignored.
        pickerView.setPicker(allBank);
        pickerView.show();

    }


}
