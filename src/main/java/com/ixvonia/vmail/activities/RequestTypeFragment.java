/*
 * Shows a bottom sheet that lists the strings of the request_types array in a vertical
 * RecyclerView. Tapping a row passes its position to the listener given at construction and closes
 * the sheet. onCreateView builds the view through initView, which assigns recycler and lytContent
 * before onViewCreated sets the content height. The Cancel button only dismisses the sheet.
 */
package com.ixvonia.vmail.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixvonia.vmail.ClickListener;
import com.ixvonia.vmail.R;
import com.ixvonia.vmail.adapters.RRequestTypeAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class RequestTypeFragment extends BottomSheetDialogFragment {

    /**
     * Used when the framework recreates the sheet; the listener is then unset until the hosting
     * activity replaces the sheet.
     */
    public RequestTypeFragment() {
    }

    /**
     * Only the listener is kept, and it receives each tapped position.
     */
    public RequestTypeFragment(Activity activity, ClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Uses the BottomSheetStyle theme, and a touch outside the sheet cancels it.
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.BottomSheetStyle);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private View mFragView;
    RRequestTypeAdapter adapter;
    private ClickListener mListener;

    // Array of strings...
    public ArrayList<String> types = new ArrayList<>();
    RecyclerView recycler;
    RelativeLayout lytContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragView = inflater.inflate(R.layout.fragment_request_type, container, false);
        initView();
        return mFragView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);

        // The content layout gets a fixed height of 800 pixels whatever the display size.
        // lytContent must already be assigned by initView, which onCreateView runs first.
        int height = 800;
        lytContent.getLayoutParams().height = height;

    }

    private void initView() {
        recycler = mFragView.findViewById(R.id.recycler);
        lytContent = mFragView.findViewById(R.id.lytContent);

        mFragView.findViewById(R.id.btnCancel).setOnClickListener(x -> dismiss());

        setRecycler();
    }

    private void setRecycler() {
        // The list is rebuilt from resources each time the view is created, replacing anything
        // already in types.
        types = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.request_types)));
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(llm);
        ClickListener listener = new ClickListener() {
            @Override
            public void onClick(int position, int mode) {
                // The adapter's mode is dropped and 0 is always passed on. The sheet dismisses
                // right after the callback returns.
                mListener.onClick(position, 0);
                dismiss();
            }
        };
        adapter = new RRequestTypeAdapter(getActivity(), types, listener);
        recycler.setAdapter(adapter);
    }
}
