/*
 * Shows modal dialogs through one static Dialog shared by every method. Each show call creates
 * that Dialog lazily from the caller's context, or reuses it if one is held, inflates the given
 * layout as its content, wires a cancel button and a dismiss listener, then shows it. Bottom
 * variants stretch the window across the screen width; showCenterDialog centers it and returns the
 * view for callers to wire. Every path ends in dismiss(), which closes the Dialog and clears the
 * field so the next call starts fresh.
 */
package com.torridor.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Paint;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.model.CityListObject;
import com.torridor.wheel.widget.OnCitySelectListener;
import com.torridor.wheel.widget.OnWheelChangedListener;
import com.torridor.wheel.widget.WheelView;
import com.torridor.wheel.widget.adapters.ArrayWheelAdapter;

public class DialogUtils {

    /**
     * Null when no dialog is held. It keeps the Context of whichever call created it, so a reused
     * Dialog stays bound to the first caller's context until dismiss() clears it.
     */
    private static Dialog dialog = null;

    /**
     * 税费说明对话框
     */
    public static void ShowTaxationDialog(Context context, String content, String tax,
                                          String comments, int layoutId) {
        // When a dialog is already held it is reused: its window settings and content view are
        // overwritten instead of a second dialog appearing.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.loading_dialog);
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View decorView = window.getDecorView();
        // Clearing the decor padding and setting FILL_PARENT width lets the content reach both
        // screen edges; WRAP_CONTENT keeps its height to the inflated layout, anchored at the
        // bottom.
        decorView.setPadding(0, 0, 0, 0);
        LayoutParams params = window.getAttributes();
        params.width = LayoutParams.FILL_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Inflating with a null root means the layout's own root width and height attributes are
        // ignored; the window params above decide the size.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        // 取消
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tvTax = ((TextView) view.findViewById(R.id.tvTax));
        TextView tvContent = ((TextView) view.findViewById(R.id.tvContent));
        TextView tvComments = ((TextView) view.findViewById(R.id.tvComments));

        // tax must be an integer string; "" or "12.5" throws NumberFormatException. Amounts of 50
        // or less are drawn struck through.
        if (Integer.valueOf(tax) <= 50) {
            tvTax.getPaint().setFlags(tvTax.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        tvTax.setText("￥" + tax);
        tvContent.setText(content);
        tvComments.setText(comments);

        dialog.setContentView(view);

        // A dismissal from any cause runs dismiss(), which nulls the shared field so a later show
        // call builds a new Dialog.
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Bottom sheet with two pay buttons. The caller's listeners are attached as given and nothing
     * here closes the dialog on those taps, so they must call dismiss() themselves if it should
     * close.
     */
    public static void showPayTypeDialog(Context context, int layoutId,
                                         OnClickListener alipayOnClick, OnClickListener wechatOnClick) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.loading_dialog);
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        LayoutParams params = window.getAttributes();
        params.width = LayoutParams.FILL_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        // 取消
        view.findViewById(R.id.btnCancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.btnPayAlipay).setOnClickListener(alipayOnClick);
        view.findViewById(R.id.btnPayWeChat).setOnClickListener(wechatOnClick);

        dialog.setContentView(view);

        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same bottom layout as the tax dialog, but fills only tvContent, as plain text.
     */
    public static void ShowEnvelopeDialog(Context context, String content,
                                          int layoutId) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.loading_dialog);
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        LayoutParams params = window.getAttributes();
        params.width = LayoutParams.FILL_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        // 取消
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tvContent = ((TextView) view.findViewById(R.id.tvContent));
        tvContent.setText(content);

        dialog.setContentView(view);

        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 优惠说明对话框
     */
    public static void ShowFavorableDialog(Context context, String content,
                                           int layoutId) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.loading_dialog);
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        LayoutParams params = window.getAttributes();
        params.width = LayoutParams.FILL_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        TextView tvContent = ((TextView) view.findViewById(R.id.tvContent));
        // content is parsed as HTML, so tags in it render as formatting rather than literal text,
        // unlike the plain setText in the other dialogs.
        tvContent.setText(Html.fromHtml(content));
        // 取消
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog.setContentView(view);

        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 收货地址对话框
     */
    public static void ShowAddressDialog(Context context, CityListObject cityListObject,
                                         OnCitySelectListener onCitySelectListener, int layoutId) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.loading_dialog);
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        LayoutParams params = window.getAttributes();
        params.width = LayoutParams.FILL_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        View view = LayoutInflater.from(context).inflate(layoutId, null);

        // The province wheel indexes cityListObject.citylist; the city wheel shows the city list
        // of whichever province is current, so both indexes together pick one entry.
        final WheelView provinceWheel = ((WheelView) view.findViewById(R.id.id_province));
        final WheelView cityWheel = ((WheelView) view.findViewById(R.id.id_city));

        // 取消
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 提交
        view.findViewById(R.id.btnCommint).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs. Names are read at the current
                // wheel positions, e.g. province index 2 and city index 0 give
                // citylist[2].province_name and citylist[2].city[0].city_name.
                dismiss();
                onCitySelectListener.onCitySelect(
                        cityListObject.citylist.get(provinceWheel.getCurrentItem()).province_name,
                        cityListObject.citylist.get(provinceWheel.getCurrentItem()).city.get(cityWheel.getCurrentItem()).city_name);
            }
        });

        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(context, cityListObject.citylist));
        provinceWheel.setCurrentItem(0);
        // citylist and its first province's city list must be non-empty, since get(0) throws
        // IndexOutOfBoundsException otherwise.
        cityWheel.setViewAdapter(new ArrayWheelAdapter<>(context, cityListObject.citylist.get(provinceWheel.getCurrentItem()).city));
        cityWheel.setCurrentItem(0);

        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Changing province swaps in that province's city list and resets to its first
                // city, so the city index refers to the new list rather than the old one.
                cityWheel.setViewAdapter(new ArrayWheelAdapter<>(
                        context, cityListObject.citylist.get(provinceWheel.getCurrentItem()).city));
                cityWheel.setCurrentItem(0);
            }
        });

        cityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        dialog.setContentView(view);

        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 取消订单确认框：btnSure执行sureOnClick（对话框由调用方关闭），btnCancel关闭
     */
    public static void showDelOrderDialog(Context context, int layoutId, OnClickListener sureOnClick) {
        View view = showCenterDialog(context, layoutId);
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btnSure).setOnClickListener(sureOnClick);
    }

    /**
     * 提示框（如登录失效）：只有btnSure，执行sureOnClick
     */
    public static void showPepoleDialog(Context context, int layoutId, OnClickListener sureOnClick) {
        View view = showCenterDialog(context, layoutId);
        view.findViewById(R.id.btnSure).setOnClickListener(sureOnClick);
    }

    /**
     * Unlike the bottom variants it only sets center gravity, leaving window size and padding to
     * the style. It returns the inflated view after show() so callers can attach button listeners.
     */
    private static View showCenterDialog(Context context, int layoutId) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.loading_dialog);
        }
        dialog.getWindow().setGravity(Gravity.CENTER);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Only clears the shared field when the dismissed Dialog is still the one held, so
                // a late callback from an earlier dialog cannot close a newer one.
                if (dialog == dialogInterface) {
                    dismiss();
                }
            }
        });
        dialog.show();
        return view;
    }

    // 隐藏对话框
    public static void dismiss() {
        // Calling again, or with nothing open, does nothing but set the field to null; a held but
        // hidden Dialog is dropped without being dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
