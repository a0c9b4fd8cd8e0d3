/*
 * Keeps the home screen's list of service types as a JSON string in `DataCacheUtil` under one key.
 * `initHomeData` seeds four default types only when nothing is stored yet. The two getters parse
 * the stored JSON with Gson, one returning every type and the other only those flagged to show on
 * the home page. `saveTypeData` overwrites the whole stored list.
 */
package com.zenvanix.mom.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.utils.DataCacheUtil;
import com.zenvanix.mom.beans.HomeServiceTypeEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HomeDateHelper {
    /**
     * This single cache key holds the entire list, so each save replaces all types together.
     */
    private static final String HOME_TYPE_DATA = "home_type_data";

    /**
     * 保存类型数据
     */
    public static void saveTypeData(List<HomeServiceTypeEntity> entityList) {
        // The whole list is serialized into one string, so callers must pass the full list, not
        // only the entries that changed.
        DataCacheUtil.getInstance().setStringValue(HOME_TYPE_DATA, new Gson().toJson(entityList));
    }

    /**
     * 初始化数据
     */
    public static void initHomeData() {
        String stringValue = DataCacheUtil.getInstance().getStringValue(HOME_TYPE_DATA);
        // Any stored value, even one the user has edited, stops seeding, so saved visibility
        // settings survive later calls.
        if (!TextUtils.isEmpty(stringValue)) {
            return;
        }
        List<HomeServiceTypeEntity> entityList = new ArrayList<>();
        // The defaults have ids 1 to 4, and all four start with the show flag true.
        entityList.add(new HomeServiceTypeEntity(1, "福利", true));
        entityList.add(new HomeServiceTypeEntity(2, "扫一扫", true));
        entityList.add(new HomeServiceTypeEntity(3, "黄疸检测", true));
        entityList.add(new HomeServiceTypeEntity(4, "找月嫂", true));
        saveTypeData(entityList);
    }

    /**
     * 获取主页所有类型 包括显示和不显示的
     */
    public static List<HomeServiceTypeEntity> getHomeTypeData() {
        String stringValue = DataCacheUtil.getInstance().getStringValue(HOME_TYPE_DATA);
        if (TextUtils.isEmpty(stringValue)) {
            // `Collections.emptyList()` is immutable, so callers must not add to the list returned
            // when nothing is stored.
            return Collections.emptyList();
        }
        return new Gson().fromJson(stringValue, new TypeToken<List<HomeServiceTypeEntity>>() {
        }.getType());
    }

    /**
     * 获取要显示到首页的类型
     */
    public static List<HomeServiceTypeEntity> getHomeTypeShowData() {
        String stringValue = DataCacheUtil.getInstance().getStringValue(HOME_TYPE_DATA);
        if (TextUtils.isEmpty(stringValue)) {
            return Collections.emptyList();
        }
        List<HomeServiceTypeEntity> entityList = new Gson().fromJson(stringValue, new TypeToken<List<HomeServiceTypeEntity>>() {
        }.getType());
        // Hidden entries are removed in place from the freshly parsed list. For example, stored
        // entries 1 to 4 with entry 3 hidden give back 1, 2 and 4, and the cache is left
        // unchanged.
        Iterator<HomeServiceTypeEntity> iterator = entityList.iterator();
        while (iterator.hasNext()) {
            HomeServiceTypeEntity entity = iterator.next();
            if (!entity.isShowInHome()) {
                iterator.remove();
            }
        }
        return entityList;
    }
}
