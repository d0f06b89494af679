/*
 * Shows three post-permission options in a bottom dialog and reports the chosen one back to the
 * posting screen. initViews looks up the views, then reads the incoming type from the arguments,
 * then marks the matching icon, then wires the handlers. The icons must be found before marking,
 * because marking writes to them. The single permissionType field is shared state: selectOption
 * rewrites it along with the icons, and confirmSelection reads it when a row, the close button or
 * the back key ends the dialog.
 */
package com.telvito.constellation.fragement;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.telvito.constellation.PostingForumActivity;
import com.telvito.constellation.R;

/**
 * 选择帖子权限类型的底部弹窗。
 */

public class ForumPermissionDialog extends BottomDialog {

    //0对应其他付费，1对应私密，2对应免费
    private int permissionType;
    private ImageView closeButton;
    private ImageView otherPayIcon;
    private ImageView secretIcon;
    private ImageView freeIcon;
    /**
     * The rows take the taps, while the icons only show which option is marked.
     */
    private View otherPayRow;
    private View secretRow;
    private View freeRow;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_forum_permission;
    }

    @Override
    public void initViews(View view) {
        this.closeButton = (ImageView) view.findViewById(R.id.iv_close);
        this.otherPayIcon = (ImageView) view.findViewById(R.id.iv_otherpay);
        this.secretIcon = (ImageView) view.findViewById(R.id.iv_secret);
        this.freeIcon = (ImageView) view.findViewById(R.id.iv_free);
        this.otherPayRow = view.findViewById(R.id.rl_other_pay);
        this.secretRow = view.findViewById(R.id.rl_secret);
        this.freeRow = view.findViewById(R.id.rl_free);

        // With no arguments, permissionType keeps its default 0, so the other-pay option is
        // marked. Bundle.getInt also returns 0 when the key is absent.
        readPermissionType();
        highlightCurrentType();
        bindListeners();
    }

    /**
     * 读取传入的权限类型参数。
     */
    private void readPermissionType() {
        Bundle args = getArguments();
        if (args != null) {
            this.permissionType = args.getInt("permissionType");
        }
    }

    /**
     * 根据当前类型高亮对应选项。
     */
    private void highlightCurrentType() {
        // A value outside 0 to 2 marks nothing and stays in the field, so closing without a tap
        // sends it back unchanged.
        switch (permissionType) {
            case 0:
                selectOption(otherPayIcon);
                break;
            case 1:
                selectOption(secretIcon);
                break;
            case 2:
                selectOption(freeIcon);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定关闭与选项点击逻辑。
     */
    private void bindListeners() {
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmSelection();
            }
        });

        this.otherPayRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The icon, not the row, is passed because selectOption branches on the icon ids.
                selectOption(otherPayIcon);
                // 选择后触发一次确认回调。
                confirmSelection();
            }
        });
        this.secretRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectOption(secretIcon);
                // 选择后触发一次确认回调。
                confirmSelection();
            }
        });

        this.freeRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectOption(freeIcon);
                // 选择后触发一次确认回调。
                confirmSelection();
            }
        });

        // Returning true consumes the back key, so the dialog's own cancel does not also run and
        // confirmSelection does the dismiss. Other keys return false and keep their default
        // handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 返回键时关闭弹窗并应用当前选择。
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    confirmSelection();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 将所选类型回传并关闭弹窗。
     */
    private void confirmSelection() {
        // The type reaches only a live PostingForumActivity host. With any other host the choice
        // is dropped, but the dialog is still dismissed.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof PostingForumActivity) {
            ((PostingForumActivity) getActivity()).setPermissionType(this.permissionType);
        }
        dismiss();
    }

    /**
     * 根据传入的选项图标更新权限类型与选中状态。
     *
     * @param selected 选中的选项图标
     */
    private void selectOption(View selected) {
        // 先统一重置选中状态。
        resetSelection();
        // Example: tapping the free row passes freeIcon. The reset sets every icon unselected and
        // type 0, then this case sets type 2 and the selected drawable on freeIcon. Any other view
        // falls to default and leaves type 0 with nothing marked.
        switch (selected.getId()) {
            case R.id.iv_otherpay:
                this.permissionType = 0;
                this.otherPayIcon.setImageResource(R.drawable.mind_service_selected);
                break;
            case R.id.iv_secret:
                this.permissionType = 1;
                this.secretIcon.setImageResource(R.drawable.mind_service_selected);
                break;
            case R.id.iv_free:
                this.permissionType = 2;
                this.freeIcon.setImageResource(R.drawable.mind_service_selected);
                break;
            default:
                break;
        }
    }

    /**
     * 清空所有选项选中图标，恢复默认状态。
     */
    private void resetSelection() {
        // This 0 is the value the default branch of selectOption leaves behind.
        this.permissionType = 0;
        this.otherPayIcon.setImageResource(R.drawable.mind_service_unselected);
        this.secretIcon.setImageResource(R.drawable.mind_service_unselected);
        this.freeIcon.setImageResource(R.drawable.mind_service_unselected);
    }

}
