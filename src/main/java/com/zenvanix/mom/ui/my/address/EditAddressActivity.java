/*
 * Lets the user fill in or change one delivery address and send it to the server. The address
 * comes in as an optional serialised extra, and the screen is filled from it. The city picker and
 * the save button both write back into that same entity, so it holds the working copy of the form.
 * Save copies the remaining inputs into the entity and sends it as a create-or-update request. On
 * success the screen returns RESULT_OK to the caller and closes.
 */
package com.zenvanix.mom.ui.my.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.api.param.AddressSubmitParam;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.DeliveryAddressEntity;
import com.zenvanix.mom.beans.InformationEntity;
import com.zenvanix.mom.helper.PickCityHelper;
import com.zenvanix.mom.utils.ViewUtil;

public class EditAddressActivity extends BaseActivity {
    private TextView addressTextView, saveButton;
    private EditText nameEditText, phoneEditText, fullAddressEditText;
    /**
     * Working copy of the address being edited. It is never null after initView, so the click
     * handlers can read and write it without checks.
     */
    private DeliveryAddressEntity deliveryAddressEntity;
    private CheckBox defaultCheckView;

    /**
     * Pass null to add a new address. The extra is only attached when an entity is given, and
     * initView then falls back to an empty one.
     */
    public static Intent newIntent(Context context, @Nullable DeliveryAddressEntity deliveryAddressEntity) {
        Intent intent = new Intent(context, EditAddressActivity.class);
        if (deliveryAddressEntity != null) {
            intent.putExtra("deliveryAddress", deliveryAddressEntity);
        }
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.ac_edit_address;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The extra is read back under the same key newIntent writes.
        deliveryAddressEntity = (DeliveryAddressEntity) getIntent().getSerializableExtra("deliveryAddress");
        if (deliveryAddressEntity == null) {
            deliveryAddressEntity = new DeliveryAddressEntity();
        }

        nameEditText = findViewById(R.id.nameEditText);
        phoneEditText = findViewById(R.id.phoneEditText);
        addressTextView = findViewById(R.id.addressTextView);
        fullAddressEditText = findViewById(R.id.fullAddressEditText);
        defaultCheckView = findViewById(R.id.defaultCheckView);
        saveButton = findViewById(R.id.saveButton);

        setTitle("添加地址");

        // Fields the entity leaves unset are passed through ViewUtil.setText rather than set
        // directly.
        ViewUtil.setText(nameEditText, deliveryAddressEntity.getConsignee());
        ViewUtil.setText(phoneEditText, deliveryAddressEntity.getPhone());
        // A new address has no province or city yet, and its field stays empty.
        if (deliveryAddressEntity.getProvinceName() != null) {
            addressTextView.setText(deliveryAddressEntity.getProvinceName() + deliveryAddressEntity.getCityName());
        }
        fullAddressEditText.setText(deliveryAddressEntity.getAddr());
        // The default flag is stored as a string, and only "1" ticks the box. Any other value,
        // null included, leaves it unticked.
        defaultCheckView.setChecked("1".equals(deliveryAddressEntity.getIsDefault()));
        addressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickCityHelper.with(EditAddressActivity.this)
                        .setLifecycleOwner(EditAddressActivity.this)
                        .setOnPickAddress(new PickCityHelper.OnPickAddress() {
                            @Override
                            public void onPick(String address, String province, String city) {
                                // The picker's province and city values are what the save request
                                // sends. The combined address string is only shown on screen. The
                                // displayed names loaded in initView are not updated here.
                                deliveryAddressEntity.setProvince(province);
                                deliveryAddressEntity.setCity(city);
                                addressTextView.setText(address);
                            }
                        })
                        .show(fullAddressEditText);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text inputs are read only at save time, so edits typed after opening the screen
                // are captured here rather than through listeners.
                deliveryAddressEntity.setAddr(fullAddressEditText.getText().toString());
                // This writes the default flag back in the same "1"/"0" form that initView reads.
                deliveryAddressEntity.setIsDefault(defaultCheckView.isChecked() ? "1" : "0");
                deliveryAddressEntity.setConsignee(nameEditText.getText().toString());
                deliveryAddressEntity.setPhone(phoneEditText.getText().toString());
                // The entity's id goes into the request unchanged, so an existing address keeps
                // its id and a new entity sends whatever its id defaults to. The server decides
                // whether this is a create or an update.
                HttpRequest.with(EditAddressActivity.this).request(ApiClient.getInstance().getSecondApiService().createOrUpdateDeliveryAddress(new AddressSubmitParam(deliveryAddressEntity.getId(), deliveryAddressEntity.getAddr(), deliveryAddressEntity.getIsDefault(), deliveryAddressEntity.getConsignee(), deliveryAddressEntity.getProvince(), deliveryAddressEntity.getCity(), deliveryAddressEntity.getPhone())), new CommonObserver<InformationEntity>() {
                    @Override
                    protected void onSuccess(InformationEntity bean, String code, String msg) throws Exception {
                        // The caller only gets RESULT_OK when the server accepts the address. A
                        // failed save keeps the form open with the inputs intact.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onError(String code, String msg) throws Exception {
                        ToastUtil.showToast(msg);
                    }
                });
            }
        });
    }
}
