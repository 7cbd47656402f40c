/*
 * Scans external storage for importable book files on a background thread, lists them with a
 * per-row selection state, and adds the chosen ones to the shelf. onCreateViewImpl calls initViews
 * and then starts a shallow scan when the list is empty. scanRoot and scanDirectory run off the UI
 * thread, and their result is posted through handler so that scannedFiles and the adapter change
 * only on the UI thread. Selection lives in each FileEntry's complete flag plus the selectedCount
 * tally, which toggleItem, the select-all button, deselectAll and BookListReceiver keep in step.
 * updateViewState derives the button labels and the empty view from these. The cancelled flag, set
 * in onDestroyImpl, stops a running scan and discards its result.
 */
package com.dangdang.reader.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.adapter.ScanFileAdapter;
import com.dangdang.reader.personal.domain.FileEntry;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.ShelfBookAdder;
import com.dangdang.zframework.view.DDImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class QuickScanFragment extends BaseReaderFragment implements  View.OnClickListener {
    protected View contentView;
    protected View emptyView;
    protected Button leftButton;
    protected Button rightButton;
    protected ListView listView;

    protected TextView dirLabel;

    protected ScanFileAdapter adapter;

    /**
     * Backs the adapter. Its contents are replaced only on the UI thread, and each entry's
     * complete flag marks it as selected.
     */
    protected List<FileEntry> scannedFiles = new ArrayList<FileEntry>();

    /**
     * Holds the absolute paths already imported, which addIfBook skips. It is filled in initViews,
     * so initViews must run before startScan.
     */
    protected HashSet<String> importedPaths;

	private BookListReceiver receiver;
	/**
	 * When a broadcast with the refresh-booklist action arrives, selected entries are removed from
	 * the list, the loading view is hidden, and the counts and labels are refreshed.
	 */
	final class BookListReceiver extends BroadcastReceiver {

		public final void init(Context context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dangdang.reader.broadcast.refresh.booklist");
            
            context.registerReceiver(this, intentFilter);
        }
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			if("com.dangdang.reader.broadcast.refresh.booklist".equals(intent.getAction())) {
				hideGifLoadingByUi((ViewGroup)contentView);
	            // The loop walks backwards so removals do not shift unvisited indices. For
	            // example, with 3 entries and entries 0 and 2 selected, it removes 2, keeps 1,
	            // then removes 0, and selectedCount drops by 2.
	            int size = scannedFiles.size() -1;
	            for (int i = size; i >= 0; i--) {
					if(scannedFiles.get(i).complete) {
						scannedFiles.remove(i);
						selectedCount--;
					}
				}
	            
	            adapter.notifyDataSetChanged();
	            updateViewState();
	            updateFoundText();
			}
		}
	}

    /**
     * scanning is set in startScan and cleared in the posted result or when the scan stops on
     * cancellation. cancelled is set only in onDestroyImpl and is checked before each file is
     * handled.
     */
    boolean scanning;
    boolean cancelled;

    /**
     * In shallow mode shouldScan returns true for a folder whose lower-cased name contains one of
     * these words, so this list selects the folders to search.
     */
    private final String[] skipKeywords = {"data", "download", "QQ","UC", "baidu", "opera", "360",
            "bluetooth", "backup", "dangdangwifi","book","ebook","duokan"};
	Handler handler;

    /**
     * Messages that reach handleMessage are dropped once the fragment has been collected.
     * Runnables given to post bypass handleMessage, so the scan result relies on the cancelled
     * flag instead.
     */
    private static final class WeakHandler extends Handler {

        private final WeakReference<QuickScanFragment> fragment;

        WeakHandler(QuickScanFragment fragment) {
            this.fragment = new WeakReference<QuickScanFragment>(fragment);
        }

        @Override
        public final void handleMessage(final Message msg) {
            final QuickScanFragment fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }

            super.handleMessage(msg);
        }
    }

    @Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.quick_scan_fragment, null);

        // The no-argument Handler constructor binds to the current thread's Looper. Because it is
        // created here, posted scan results run on the UI thread.
        handler = new WeakHandler(this);

        initViews();

        // A scan starts only when no files are held yet. A rebuilt view reuses the entries found
        // earlier.
        if (scannedFiles.isEmpty()) {
            startScan(false);
        }

        return contentView;
    }

    protected void initViews() {
        emptyView = contentView.findViewById(R.id.empty);

        leftButton = (Button) contentView.findViewById(R.id.left_btn);
        leftButton.setOnClickListener(this);
        leftButton.setText(R.string.select_all);
        leftButton.setEnabled(true);

        rightButton = (Button) contentView.findViewById(R.id.right_btn);
        rightButton.setOnClickListener(this);
        rightButton.setText(R.string.add_book_shelf);
        rightButton.setEnabled(false);

        dirLabel = (TextView) contentView.findViewById(R.id.dir);

        contentView.findViewById(R.id.btn).setOnClickListener(this);

        listView = (ListView) contentView.findViewById(R.id.list);
        adapter = new ScanFileAdapter(getActivity(), scannedFiles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggleItem(view, position);
            }

        });
        importedPaths = ShelfManager.getInstance(getActivity()).getImportBookPathSet();

        receiver = new BookListReceiver();
        receiver.init(getActivity());
    }

    int selectedCount = 0;

    /**
     * The row's icon is changed directly instead of notifying the adapter, and a row without the
     * select image still has its count updated.
     */
    protected final void toggleItem(View view, int position) {
        FileEntry entry = scannedFiles.get(position);
        entry.complete = !entry.complete;
        DDImageView select = (DDImageView) view.findViewById(R.id.select);
        if (entry.complete) {
            selectedCount++;
            if (select != null) {
                select.setBackgroundResource(R.drawable.bf_import_select);
            }
        } else {
            selectedCount--;
            if (select != null) {
                select.setBackgroundResource(R.drawable.bf_import_unselect);
            }
        }

        updateViewState();
    }

    /**
     * This matches the label logic of updateViewState but does not touch the empty view, which the
     * rescan button relies on while the list is cleared. The left label switches to cancel only
     * when every entry is selected: with 5 entries and 4 selected, it is left unchanged.
     */
    protected void updateSelectionText() {
        if (selectedCount > 0) {
            String addText = String.format(getString(R.string.add_book_shelf_with_num), selectedCount);
            rightButton.setText(addText);
            rightButton.setEnabled(true);
            if (selectedCount == scannedFiles.size()) {
                leftButton.setText(R.string.cancel_select_all);
            }
        } else {
            rightButton.setText(R.string.add_book_shelf);
            rightButton.setEnabled(false);
            leftButton.setText(R.string.select_all);
        }
    }

    protected void updateViewState() {
        if (selectedCount > 0) {
            String addText = String.format(getString(R.string.add_book_shelf_with_num), selectedCount);
            rightButton.setText(addText);
            rightButton.setEnabled(true);
            if (selectedCount == scannedFiles.size()) {
                leftButton.setText(R.string.cancel_select_all);
            }
        } else {
            rightButton.setText(R.string.add_book_shelf);
            rightButton.setEnabled(false);
            leftButton.setText(R.string.select_all);
        }

        // An empty list shows the empty view and disables both buttons, overriding the
        // right-button enabling above.
        if (scannedFiles.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            leftButton.setEnabled(false);
            rightButton.setEnabled(false);
        } else {
            leftButton.setEnabled(true);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every flag and resets the tally to 0 so that selectedCount again matches the flags.
     */
    protected void deselectAll() {
        String selectAllStr = getString(R.string.select_all);
        leftButton.setText(selectAllStr);
        for (FileEntry entry : scannedFiles) {
            entry.complete = false;
        }
        selectedCount = 0;
        adapter.notifyDataSetChanged();
        updateViewState();
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onDestroyImpl() {
    	// Setting cancelled first makes the scan thread stop at its next check and the posted
    	// result return without touching views. Unregistering is wrapped in a try block because it
    	// throws if the receiver is not registered.
    	cancelled = true;
    	try {
			if(receiver != null) {
				getActivity().unregisterReceiver(receiver);
				receiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    private void startScan(final boolean deep) {
    	// The loading view is shown on every call, but the scanning flag allows only one scan
    	// thread at a time.
    	showGifLoadingByUi((ViewGroup)contentView, -1);
        if(!scanning) {
        	scanning = true;
	        new Thread(new Runnable() {
	            @Override
	            public void run() {
	                final List<FileEntry> files = scanRoot(Environment.getExternalStorageDirectory(), deep);
	                // Cancellation is checked here and again inside the posted runnable, because
	                // destruction can happen between the post and its execution.
	                if(cancelled)
	                	return;
	                
	                // The list is replaced and the adapter is notified only from the posted
	                // Runnable on the handler's thread.
	                
	                handler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        if(cancelled)
	                        	return;
		                
		                	// scanning is cleared on the UI thread together with the list swap, so
		                	// the rescan button is ignored until the results are shown.
		                	scanning = false;
		                	scannedFiles.clear();
		                	if (files != null && !files.isEmpty()) {
		                	    scannedFiles.addAll(files);
		                	}
	                        hideGifLoadingByUi((ViewGroup)contentView);
	                        adapter.notifyDataSetChanged();
	                        updateViewState();
	                        updateFoundText();
	                    }
	                });
	            }
	        }).start();
        }
    }

    // Top level: only folders accepted by shouldScan are searched; for duokan only its Downloads/WiFi folder.
    private List<FileEntry> scanRoot(final File root, boolean deep) {
        // Folders rejected by shouldScan, and plain files at the top level, go to addIfBook, which
        // applies the same extension, size and already-imported checks.
        List<FileEntry> ret = new ArrayList<FileEntry>();
        if (root.isDirectory()) {
            File[] files = root.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (cancelled) {
                        scanning = false;
                        return ret;
                    }

                    if (file.isDirectory() && shouldScan(file, deep)) {
                        // For a folder named duokan only Downloads/WiFi under it is searched. If
                        // that path is missing, scanDirectory passes it to addIfBook, where
                        // File.length returns 0 and fails the 1024-byte test.
                        final List<FileEntry> subs = scanDirectory(file.getName().equalsIgnoreCase("duokan")
                                ? new File(file, "/Downloads/WiFi") : file);
                        if (subs != null) {
                            ret.addAll(subs);
                        }
                    } else {
                        addIfBook(file, ret);
                    }
                }
                return ret;
            }
        }
        return ret;
    }

    /**
     * Recurses depth-first through every subfolder. It returns null when cancelled on entry and a
     * partial list when cancelled partway, and callers accept both.
     */
    private List<FileEntry> scanDirectory(final File dir) {
    	if(cancelled) {
    		scanning = false;
    		return null;
    	}
    	
        List<FileEntry> ret = new ArrayList<FileEntry>();
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null)
                return ret;
            for (File file : files) {
            	if(cancelled) {
            		scanning = false;
                    return ret;
            	}
            		
                if (file.isDirectory()) {
                    final List<FileEntry> subs = scanDirectory(file);
                    if (subs != null && subs.size() > 0) {
                        ret.addAll(subs);
                    }
                } else {
                    addIfBook(file, ret);
                }
            }
        } else {
            addIfBook(dir, ret);
        }

        return ret;
    }

    private void addIfBook(File file, List<FileEntry> ret) {
        // A file is kept only if it has an importable ending, is at least 1024 bytes and is not
        // already imported. For example, an 800-byte file is skipped.
        if (DangdangFileManager.isImportBookEndsWith(file) && file.length() >= 1024 && !importedPaths.contains(file.getAbsolutePath())) {
            ret.add(new FileEntry(file, false));
        }
    }

    private boolean shouldScan(File dir, boolean deep) {
        // Folders that cannot be both read and written are skipped in both modes. In shallow mode
        // a name such as MyDownloads matches download and is searched, while Music matches
        // nothing; deep mode searches every remaining folder.
        if (!dir.canRead() || !dir.canWrite())
            return false;
        if (!deep) {
            String name = dir.getName();
            for (String skip : skipKeywords) {
                if (name.toLowerCase(Locale.US).contains(skip.toLowerCase(Locale.US))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    final void updateFoundText() {
        if (dirLabel != null) {
        	if(scannedFiles != null && !scannedFiles.isEmpty())
        		dirLabel.setText("找到" + scannedFiles.size() + "本书");
        	else
        		dirLabel.setText("找到0本书");
        }
    }
	
	/**
	 * onPreExecute builds the adder on the UI thread and doInBackground adds the books off it. The
	 * loading view shown before execute is hidden by BookListReceiver, not here.
	 */
	final class AddToShelfTask extends AsyncTask<Object, Object, Object> {

        private List<FileEntry> books;
        private ShelfBookAdder shelfHelper;
        
        public AddToShelfTask(List<FileEntry> books) {
            this.books = books;
        }

        @Override
        protected final void onPreExecute() {
        	shelfHelper = new ShelfBookAdder(getActivity(), ShelfBookDao2.getInstance(getActivity()));
        }
        
        @Override
        protected final Object doInBackground(Object[] params) {
        	shelfHelper.addBookListToShelfBook(books);
        	
        	return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
        }

    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.left_btn:
			String selectAllStr = getString(R.string.select_all);
            // The button's mode is read from its current label. Select-all marks only entries that
            // are not directories and recounts selectedCount from 0, so the tally matches the
            // flags.
            if (leftButton.getText().toString().equals(selectAllStr)) {
                leftButton.setText(getString(R.string.cancel_select_all));
                selectedCount = 0;
                for (FileEntry entry : scannedFiles) {
                    if (!entry.file.isDirectory()) {
                        selectedCount++;
                        entry.complete = true;
                    }
                }
                adapter.notifyDataSetChanged();
                updateViewState();
            } else {
                deselectAll();
            }
			
			break;
		case R.id.right_btn:
			// Only entries whose complete flag is set are copied into a new list for the task, so
			// later changes to scannedFiles do not affect it.
			if (selectedCount > 0) {
                showGifLoadingByUi((ViewGroup)contentView, -1);
                // Only the entries the user selected (complete) are added.
                List<FileEntry> selected = new ArrayList<FileEntry>();
                for (FileEntry entry : scannedFiles) {
                    if (entry.complete) {
                        selected.add(entry);
                    }
                }
                new AddToShelfTask(selected).execute();
            }
			
			break;
		case R.id.btn:
			
			// A deep rescan is ignored while a scan runs. It first clears the list and selection,
			// and uses updateSelectionText so the empty view is not shown before the results
			// arrive.
			if(!scanning) {
                selectedCount = 0;
                scannedFiles.clear();
                if(adapter != null)
                	adapter.notifyDataSetChanged();
                updateSelectionText();
                startScan(true);
			}
			
			break;
		default:
			break;
		}
	}

}
