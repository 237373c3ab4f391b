/*
 * Static helpers that fold the content of one PortalForm into another, changing the first form in
 * place. mergeForm can copy fields across and then adds the other form's data items at the front
 * or at the back. replaceItems always copies fields and then replaces the item list's contents
 * with the other form's items. Both return without any change when either form is null.
 */
package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.data.ProtocolDataCopier;
import com.tormelin.zone.style.view.FormView;

import java.util.ArrayList;

public class FormDataHelper {

    /**
     * @param actual  更新过的实际form
     * @param wrapper 需要与form合并的内容
     * @param copy    true - 拷贝数据到  actual中， false - 不拷贝数据
     */
    public static void mergeForm(ProtocolData.PortalForm actual, ProtocolData.PortalForm wrapper, FormView.InsertPosition position, boolean copy) {
        if (wrapper == null) {
            return;
        }
        if (actual == null) {
            return;
        }
        if (copy) {
            ProtocolDataCopier.copy(wrapper, actual, false);
        }

        // A missing list is created so the items below have somewhere to go.
        if (actual.dataItemList == null) {
            actual.dataItemList = new ArrayList();
        }

        if (wrapper.dataItemList != null && !wrapper.dataItemList.isEmpty()) {
            // FRIST puts the incoming items ahead of the existing ones, keeping their order; any
            // other position appends them.
            if (position == FormView.InsertPosition.FRIST) {
                actual.dataItemList.addAll(0, wrapper.dataItemList);
            } else {
                actual.dataItemList.addAll(wrapper.dataItemList);
            }
        }
    }

    public static void replaceItems(ProtocolData.PortalForm actual, ProtocolData.PortalForm item) {
        if (item == null) {
            return;
        }

        if (actual == null) {
            return;
        }

        ProtocolDataCopier.copy(item, actual, false);

        if (actual.dataItemList == null) {
            actual.dataItemList = new ArrayList<>();
        }

        // Clearing, rather than assigning a new list, keeps the same list object inside actual,
        // and leaves it empty when item has no items.
        actual.dataItemList.clear();

        if (item.dataItemList != null && !item.dataItemList.isEmpty()) {
            actual.dataItemList.addAll(item.dataItemList);
        }
    }
}
