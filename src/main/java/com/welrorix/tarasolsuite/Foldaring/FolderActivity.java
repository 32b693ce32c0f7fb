/*
 * Shows the folders as an expandable tree, loaded through CorrespondenceLoader and reloaded on
 * swipe-to-refresh, with a search box that filters them. Each load is kept twice: the flat list in
 * folders for searching, and the tree in folderNodes, built up to three levels deep from each
 * folder's parent path. Search text goes through querySubject, where it is debounced and
 * normalized, then matched against the flat list. Results therefore appear as flat nodes, and an
 * empty query brings back the full tree. The empty-state message and the list swap visibility
 * whenever the shown items change.
 */
package com.welrorix.tarasolsuite.Foldaring;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrorix.tarasolsuite.Activities.MasterActivity;
import com.welrorix.tarasolsuite.Foldaring.tree.FolderAdapter;
import com.welrorix.tarasolsuite.Foldaring.model.FolderItem2;
import com.welrorix.tarasolsuite.Foldaring.tree.FolderNode;
import com.welrorix.tarasolsuite.Foldaring.items.DirectoryItem;
import com.welrorix.tarasolsuite.Foldaring.adapters.DirectoryAdapter;
import com.welrorix.tarasolsuite.Foldaring.adapters.FileAdapter;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.requests.CorrespondenceLoader;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FolderActivity extends MasterActivity {
    private SearchView searchView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private TextView emptyMessageView;
    /**
     * Flat copy of the last load that search reads; it is replaced as a whole, never edited.
     */
    private volatile ArrayList<FolderItem2> folders = new ArrayList<FolderItem2>();

    private FolderAdapter adapter;
    private Disposable searchSubscription;
    /**
     * Root nodes of the tree; this same list is cleared and refilled on each load.
     */
    private List<FolderNode> folderNodes = new ArrayList<FolderNode>();
    private PublishSubject<String> querySubject = PublishSubject.create();


    private void updateEmptyState(List<FolderNode> items) {
        if (items.size() == 0) {
            emptyMessageView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else {
            emptyMessageView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void bindAdapter() {
        updateEmptyState(folderNodes);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Later loads reuse the adapter and only swap in the rebuilt nodes. The first call creates
        // it with a file item adapter and a directory item adapter.
        if (adapter != null) {
            adapter.updateItems(folderNodes);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            return;
        }

        adapter = new FolderAdapter(this, folderNodes, Arrays.asList(
                new FileAdapter(), new DirectoryAdapter(this)));

        adapter.setItemListener(new FolderAdapter.FolderItemListener() {
            @Override
            public boolean onItemClick(FolderNode node, RecyclerView.ViewHolder viewHolder) {
                // Only folders with children turn their arrow, toward the opposite of the node's
                // current expanded state.
                if (!node.isLeaf()) {
                    rotateArrow(!node.isExpanded(), viewHolder);
                }
                return false;
            }

            @Override
            public void rotateArrow(boolean isExpanded, RecyclerView.ViewHolder viewHolder) {
                // The cast requires non-leaf nodes to be bound by DirectoryAdapter's view holder.
                ImageView view = ((DirectoryAdapter.DirectoryViewHolder) viewHolder).getArrowIcon();
                // The rotation is relative: +90 to expand, -90 to collapse, flipped for Arabic so
                // the arrow turns correctly in a right-to-left layout.
                int rotation = isExpanded ? 90 : -90;
                if (AppSettings.isArabic()) {
                    rotation *= -1;
                }
                view.animate().rotationBy(rotation).start();
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void bindViews2() {

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        emptyMessageView = (TextView) findViewById(R.id.msg_no_folders_textView);
        searchView = (SearchView) findViewById(R.id.search_view);
        ((ImageView) searchView.findViewById(R.id.search_mag_icon)).setImageDrawable(AppUtils.resolveThemeDrawable(this, R.attr.ic_menu_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                onQueryChanged(newText);
                return false;
            }
        });

        swipeRefresh.setOnRefreshListener(() -> {
            clearSearch();
        });
    }


    private void clearSearch(){
        // The query is reset without submitting and the view collapsed before reloading.
        searchView.setQuery("", false);
        searchView.clearFocus();
        searchView.setIconified(true);
        loadFolders();
    }

    private void onFoldersLoaded(ArrayList<FolderItem2> items) {

        folderNodes.clear();
        // The copy is taken before the loop removes entries from items, so search still sees every
        // folder; the caller's list ends up with only unplaced folders.
        folders = new ArrayList<FolderItem2>(items);
        boolean isArabic = AppSettings.isArabic();


        // Build up to three levels of the tree: root folders have an empty parent path,
        // and each placed folder is removed from the list while the indexes are adjusted
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getParentPath().trim().isEmpty()){
                String rootName ;
                if (isArabic){
                    rootName = items.get(i).getArabicName();
                }else {
                    rootName = items.get(i).getEnglishName();
                }
                // Names follow the app language, and only a disabled value of 1 marks a folder
                // disabled.
                FolderNode rootNode = new FolderNode(new DirectoryItem(rootName, items.get(i).getPath(),this,items.get(i).getCreatedBy(),(items.get(i).getDisabled())==1));
                folderNodes.add(rootNode);
                // Stepping i back keeps the outer loop on the next unvisited item. The scans below
                // search the whole remaining list, including entries before i.
                items.remove(i);
                i--;

                for (int j = 0; j < items.size();j++){

                    String childName ;
                    if (isArabic){
                        childName = items.get(j).getArabicName();
                    }else {
                        childName = items.get(j).getEnglishName();
                    }


                    if (((DirectoryItem)rootNode.getContent()).path.equals(items.get(j).getParentPath())){
                        FolderNode childNode = new FolderNode(new DirectoryItem(childName, items.get(j).getPath(), this, items.get(j).getCreatedBy(),(items.get(j).getDisabled())==1));
                        rootNode.addChild(childNode);
                        // Removing an entry at or before i shifts the item at i down one place.
                        // For example, with [B(parent A), A(root), C(root)], A is removed at i=1
                        // (i becomes 0). B is then removed at j=0 and i becomes -1, so the next
                        // pass reads C at index 0.
                        if ((j) <= i)
                            i = i-1;
                        items.remove(j);
                        j = j-1;

                        for (int k = 0; k<items.size(); k++){

                            String grandchildName ;
                            if (isArabic){
                                grandchildName = items.get(k).getArabicName();
                            }else {
                                grandchildName = items.get(k).getEnglishName();
                            }
                            // Only this third level is searched, so a folder below a grandchild,
                            // or one whose parent is absent, stays out of the tree.
                            if (((DirectoryItem)childNode.getContent()).path.equals(items.get(k).getParentPath())){
                                FolderNode grandchildNode = new FolderNode(new DirectoryItem(grandchildName, items.get(k).getPath(), this, items.get(k).getCreatedBy(),(items.get(k).getDisabled())==1));
                                childNode.addChild(grandchildNode);
                                if ((k) <= i)
                                    i = i-1;
                                // The same shift rule applies to both outer indexes when a
                                // grandchild is removed.
                                if ((k) <= j)
                                    j = j-1;
                                items.remove(k);
                                k = k-1;


                            }

                            }
                        }


                }
            }

        }

        // The tree is shown and the spinner stopped only after every node is built.
        bindAdapter();
        swipeRefresh.setRefreshing(false);
    }


    private void onLoadError(Throwable e) {
        swipeRefresh.setRefreshing(false);
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        // A failed load shows the message and then leaves the screen.
        onBackPressed();
    }


    private FolderNode createNode(FolderItem2 folderItem) {
        String folderName = AppSettings.isArabic() ? folderItem.getArabicName() : folderItem.getEnglishName();
        String url=folderItem.getPath();
        String created_by=folderItem.getCreatedBy();
        boolean disabled=(folderItem.getDisabled())==1;
        DirectoryItem directoryItem=new DirectoryItem(folderName ,url,this,created_by,disabled);
        FolderNode directory = new FolderNode(directoryItem);

        return directory;
    }
    private SingleSource<List<FolderNode>> filterFolders(String query) {
        // The query arrives trimmed and lowercased, and both names are lowercased before contains.
        // For example, "inv" matches "Invoices", and each match, subfolders included, becomes its
        // own childless node.
        if (query.isEmpty()) {
            return Single.just(folderNodes);
        }
        return Observable.fromIterable(folders)
                .filter(folder -> folder.getArabicName().toLowerCase().contains(query)
                || folder.getEnglishName().toLowerCase().contains(query))
                .map(folder -> createNode(folder))
                .toList();
    }
    private void showFiltered(List<FolderNode> items) {
        // Unlike bindAdapter, this leaves folderNodes untouched, so the full tree returns for an
        // empty query.
        adapter.updateItems(items);
        adapter.notifyDataSetChanged();
        updateEmptyState(items);
    }

    private void showError(Throwable e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }



    private void loadFolders() {
        swipeRefresh.setRefreshing(true);
        this.addDisposable(

                CorrespondenceLoader.loadFolders().subscribe(
                        items -> onFoldersLoaded(items)
                        , e -> onLoadError(e))

        );
    }
    private void onQueryChanged(String query) {
        // Text typed before the first load has built the adapter is dropped, since showFiltered
        // needs the adapter.
        if (adapter == null) {
            return;
        }

        querySubject.onNext(query);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_folder );



        setScreenTitle(AppUtils.getLocalizedString("folders"));

        bindViews2();



        if ( folderNodes.size() == 0 ) {
            loadFolders();
        } else {
            bindAdapter();
        }

        // Filtering waits for 300 ms without typing. Trimming and lowercasing make "Abc " equal to
        // "abc", so distinctUntilChanged skips it. switchMapSingle discards an older query's
        // result, and observeOn moves results off the throttle's computation thread before views
        // are touched.
        searchSubscription = querySubject
                .throttleWithTimeout(300, TimeUnit.MILLISECONDS)
                .map( query -> query.trim().toLowerCase())
                .distinctUntilChanged()
                .switchMapSingle( query -> filterFolders(query) )
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe( items -> showFiltered(items), e -> showError(e));



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending throttled query from reaching a destroyed activity.
        searchSubscription.dispose();
    }

}
