/*
 * open() drives everything. For a folder it refills the parallel files list and the adapter with
 * the entries that pass the filter. For anything else it hands the path to the host activity and
 * pops this fragment off the back stack. onCreateView creates the adapter before the first open.
 * The host activity must implement OnFileSelectListener, or the cast fails.
 */
package com.sydevia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a file: lists a folder's subfolders and its files ending in the suffix (the phone's
 * storage when no path is given); a folder opens, a file goes to the activity (an
 * OnFileSelectListener) and the picker closes.
 */
public class FileManagerFragment extends Fragment {

    public interface OnFileSelectListener {
        void onFileSelected(String path);
    }

    public File folder;
    public String suffix;
    public final List<File> files = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    public static FileManagerFragment newInstance(String path, String suffix) {
        FileManagerFragment fragment = new FileManagerFragment();
        // A null path starts at the root of external storage.
        fragment.folder = path == null ? Environment.getExternalStorageDirectory() : new File(path);
        fragment.suffix = suffix;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        list.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // The position indexes files directly, which works because files and the adapter gain
        // entries in the same order.
        list.setOnItemClickListener((parent, view, position, id) -> open(files.get(position)));
        open(folder);
        return list;
    }

    public void open(File file) {
        if (!file.isDirectory()) {
            ((OnFileSelectListener) getActivity()).onFileSelected(file.getPath());
            getParentFragmentManager().popBackStack();
            return;
        }
        files.clear();
        adapter.clear();
        File[] children = file.listFiles();
        // listFiles returns null when a folder cannot be read, and that case shows as an empty
        // list. Example with suffix .bin: a subfolder and a.bin are listed, b.txt is not.
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory() || child.getName().endsWith(suffix)) {
                files.add(child);
                adapter.add(child.getName());
            }
        }
    }
}
