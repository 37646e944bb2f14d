/*
 * Lets the user choose where a captured story or camera media is sent: their own story, chat
 * dialogs picked from a searchable list, or publication on behalf of a community chosen from a
 * dropdown. onCreate reads the intent extras into fields, builds the views, and then calls
 * loadGroups, which starts the first page load. PaginationHelper calls loadPage and passes the
 * result to onNewData; the loaded dialogs go through onDialogsLoaded into ReceiversAdapter, whose
 * position 0 is a shared header view. The selection state (selectedIds, includeMyStory and
 * selectedAuthor) is read by the counter, the send paths and the analytics event. The send button
 * picks one of three routes: an IM send of camera media, a story upload, or returning the story
 * data to the caller as the result.
 */
package com.vk.stories;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArraySet;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.base.VkPaginationList;
import com.vk.cameraui.entities.CameraPhotoParameters;
import com.vk.cameraui.entities.CameraVideoParameters;
import com.vk.cameraui.entities.StoryMultiData;
import com.vk.common.recycler.RecyclerItem;
import com.vk.core.extensions.RxExtKt;
import com.vk.core.ui.themes.Themable;
import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.core.util.CollectionUtils;
import com.vk.core.util.KeyboardUtils;
import com.vk.core.util.OsUtil;
import com.vk.core.util.Screen;
import com.vk.core.util.ToastUtils;
import com.vk.dto.group.Group;
import com.vk.dto.stories.model.CommonUploadParams;
import com.vk.dto.stories.model.StoryEntryExtended;
import com.vk.dto.stories.model.StoryOwner;
import com.vk.extensions.ActivityExt;
import com.vk.extensions.TextViewExt;
import com.vk.extensions.ViewExtKt;
import com.vk.extensions.toolbar.ToolbarExt;
import com.vk.hints.HintsManager;
import com.vk.im.engine.ImEngine;
import com.vk.im.engine.commands.contacts.AddDialogsToRecentCmd;
import com.vk.im.engine.models.camera.CameraState;
import com.vk.im.engine.models.camera.StoryParams;
import com.vk.im.engine.utils.ImAttachUtils;
import com.vk.im.ui.ImUiPrefs;
import com.vk.im.ui.bridges.ImBridges;
import com.vk.im.ui.bridges.ImCameraBridge;
import com.vk.imageloader.view.VKImageView;
import com.vk.lists.AbstractPaginatedView;
import com.vk.lists.PaginationHelper;
import com.vk.lists.PaginationHelperKt;
import com.vk.lists.RecyclerPaginatedView;
import com.vk.lists.SimpleAdapter;
import com.vk.log.L;
import com.vk.stories.a1.AuthorItem;
import com.vk.stories.a1.StoryAuthorsAdapter;
import com.vk.stories.a1.StoryGroups;
import com.vk.stories.dialogs.StoryDialogItem;
import com.vk.stories.holders.StoriesDialogHolder;
import com.vk.stories.util.StoryChooseActivityLoader;
import com.dalsaza.lite.R;
import com.dalsaza.lite.VKActivity;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.data.Analytics;
import com.dalsaza.lite.data.Groups;
import com.dalsaza.lite.im.ImEngineProvider;
import com.dalsaza.lite.im.ImSendHelper;
import com.dalsaza.lite.ui.SearchViewWrapper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import me.grishka.appkit.views.UsableRecyclerView;

import org.json.JSONArray;

public class StoryChooseReceiversActivity extends VKActivity implements PaginationHelper.PagedDataProvider<List<StoryDialogItem>>, Themable {

    /**
     * Applies only when isTargetMe is set. With 15 dialogs already checked, checking a 16th shows
     * a toast and leaves the set unchanged.
     */
    private static final int MAX_SELECTED_TO_SECRET = 15;
    private Toolbar toolbar;
    private MenuItem addMenuItem;

    @Nullable
    private CameraVideoParameters videoParams;
    @Nullable
    private CameraPhotoParameters photoParams;
    @Nullable
    private StoryMultiData multiData;
    @Nullable
    private CommonUploadParams uploadParams;
    /**
     * Zero means no fixed owner, which enables search and dialog loading. A negative value is a
     * community. The only_user extra sets it to the current uid, and loadPage then returns an
     * empty list.
     */
    private int ownerId = 0;
    /**
     * Set from the target_me extra. It routes sending through the IM camera path and hides the
     * my-story row.
     */
    private boolean isTargetMe = false;
    private ReceiversAdapter receiversAdapter;
    /**
     * Dialog ids the user has checked. The set is read by row binding, countSelected,
     * applySelection and analytics, and getSelectedIds returns it directly.
     */
    private final Set<Integer> selectedIds = new ArraySet<>();
    private boolean includeMyStory = true;
    private boolean showSendingMessage = false;
    /**
     * Snapshot of the last loaded dialogs. updateSendState restores it when a user author is
     * selected again, and it is set to null after a load error.
     */
    private List<StoryDialogItem> dialogItems;
    private View myStoryRow;
    private RecyclerPaginatedView paginatedView;
    private TextView sendLabel;
    private TextView countText;
    private TextView subtitleText;
    private TextView titleText;
    private FrameLayout sendButton;
    private CheckBox myStoryCheckBox;
    private @Nullable PaginationHelper paginationHelper;
    private TextView hintText;
    private TextView emptyText;
    private View pickerView;
    private SearchViewWrapper searchWrapper;
    private PublishSubject<String> searchSubject;
    private Disposable searchDisposable;
    private Disposable loadDisposable;
    private Disposable groupsDisposable;
    private StoryChooseActivityLoader storyLoader;

    private View dropdownPanel;
    private TextView toolbarTitle;
    private View arrowIcon;
    private View dropdownToggle;
    private StoryAuthorsAdapter authorsAdapter;
    /**
     * The author who publishes. When this is a group, the dialog list is emptied and selectedIds
     * is left out of the count.
     */
    private AuthorItem selectedAuthor;
    /**
     * Stays null until onGroupsLoaded runs, and loadGroups only fetches while it is null. Once
     * loaded, it excludes the story owner's own group.
     */
    private List<Group> groups;
    private VKImageView ownerAvatar;
    private ImEngine imEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate so that the window is created with it.
        setTheme(VKThemeHelper.isDarkTheme() ? R.style.Theme_Stories_Dark_Highlight : R.style.Theme_Stories_Light_Highlight);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        multiData = intent.getParcelableExtra("story");
        videoParams = intent.getParcelableExtra("camera_video");
        photoParams = intent.getParcelableExtra("camera_photo");
        showSendingMessage = intent.getBooleanExtra("show_sending_message", false);
        // Applies only when no negative ownerId was given, because it is read only in the
        // non-group branch below.
        boolean onlyUser = intent.getBooleanExtra("only_user", false);
        if (multiData != null) {
            uploadParams = multiData.getUploadParams();

            // Group owners arrive as negative ids in the upload params, so ownerId < 0 below means
            // a community. Zero leaves ownerId at 0, which enables search and the dialog list.
            if (multiData.getUploadParams().getOwnerId() != 0)
                ownerId = uploadParams.getOwnerId();
        }

        isTargetMe = intent.getBooleanExtra("target_me", false);
        // Starts the own-story choice off when sending to a target, so countSelected begins
        // without that +1.
        includeMyStory = !isTargetMe;

        // Defaults to the current user and is replaced only if the group is found in Groups. For
        // example, ownerId -42 looks up group 42.
        selectedAuthor = AuthorItem.Companion.forCurrentUser(true);
        if (ownerId < 0) {
            Group group = Groups.getById(-ownerId);
            if (group != null)
                selectedAuthor = AuthorItem.Companion.forGroup(group, true);

        } else if(onlyUser) {
            // A positive ownerId makes loadPage return an empty list and disables search.
            ownerId = VKAccountManager.getCurrent().getUid();
        }

        // The instant extra sends without user input. sendStoryAndFinish returns early when there
        // are no upload params or no recipients, but finish is still called and the rest of
        // onCreate still runs.
        if (intent.getBooleanExtra("instant", false)) {
            sendStoryAndFinish();
            finish();
        }

        setContentView(R.layout.stories_activity_choose_receivers);

        KeyboardUtils.setupSoftInput(getWindow());

        imEngine = ImEngineProvider.getEngine();
        // The loader that loadPage delegates to for query-filtered dialog pages, backed by the IM
        // engine.
        storyLoader = new StoryChooseActivityLoader(imEngine, new ReceiversSupplier(this));
        receiversAdapter = new ReceiversAdapter();

        paginatedView = (RecyclerPaginatedView) findViewById(R.id.recycler_view);
        paginatedView.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR).build();
        paginatedView.setAdapter(receiversAdapter);
        RecyclerView recyclerView = paginatedView.getRecyclerView();

        // Lets rows scroll under the list padding instead of being cut off at it.
        recyclerView.setClipToPadding(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Hides the search keyboard once the user starts dragging the list, so it does not
                // cover the rows.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    KeyboardUtils.hideKeyboard(StoryChooseReceiversActivity.this);
            }
        });

        PaginationHelper.Builder builder = PaginationHelper.Companion.createWithProvider(this);
        builder.setReloadOnBindDelay(300);
        // The automatic first load is off because loadGroups calls reload explicitly at the end of
        // onCreate.
        builder.setReloadOnStart(false);
        paginationHelper = PaginationHelperKt.attachTo(builder, paginatedView);

        // TOOLBAR
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(VKThemeHelper.getTintedDrawable(R.drawable.ic_close_24, R.attr.header_tint));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches the first step of onBackPressed: an open dropdown is collapsed, and only
                // otherwise is go_back logged and the activity closed.
                if (dropdownPanel.getVisibility() == View.VISIBLE)
                    hideDropdown();
                else {
                    trackSendScreen(true);
                    finish();
                }
            }
        });
        toolbar.setElevation(0.0f);

        // Query changes are pushed here and debounced by 300 ms, so typing three letters quickly
        // causes one reload. loadPage reads the query from searchWrapper, not from the emitted
        // value.
        searchSubject = PublishSubject.create();
        searchWrapper = new SearchViewWrapper(this, new SearchViewWrapper.QueryListener() {
            @Override
            public void onQuerySubmitted(String query) {
            }

            @Override
            public void onQueryChanged(String query) {
                searchSubject.onNext(query);
            }

            @Override
            public void onSuggestionSelected(String query) {
            }
        });

        searchDisposable = searchSubject
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        paginationHelper.reload();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        L.e(throwable);
                    }
                });

        Menu menu = toolbar.getMenu();
        searchWrapper.setupMenu(menu, getMenuInflater());
        searchWrapper.setExpanded(false);
        // Search is enabled only when ownerId is 0, because loadPage ignores the query for any
        // other owner.
        searchWrapper.setEnabled(ownerId == 0);
        searchWrapper.setSearchStateListener(new SearchViewWrapper.SearchStateListener() {
            @Override
            public void onSearchStateChanged(boolean b) {
                if (canShowGroupList()) {
                    // INVISIBLE hides the author toggle while search is expanded but keeps its
                    // layout space, so the toolbar does not shift.
                    dropdownToggle.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

        addMenuItem = menu.findItem(R.id.button_add);

        // CHOOSE RECEIVERS HEADER
        pickerView = getLayoutInflater().inflate(R.layout.stories_receivers_header, null);
        // Needs uploadParams, which was already read from the intent above.
        bindOwnerInfo();


        myStoryRow = pickerView.findViewById(R.id.my_story_row);
        myStoryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and syncs the checkbox. The checkbox's own listener then writes
                // the same value again.
                includeMyStory = !includeMyStory;
                myStoryCheckBox.setChecked(includeMyStory);
                updateCounter();
            }
        });
        myStoryCheckBox = pickerView.findViewById(R.id.my_story_checkbox);
        // Checked before its listener is attached, so this call does not change includeMyStory.
        myStoryCheckBox.setChecked(true);
        myStoryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                includeMyStory = isChecked;
                updateCounter();
            }
        });
        emptyText = pickerView.findViewById(R.id.empty);
        hintText = pickerView.findViewById(R.id.choose_receivers_hint);

        ownerAvatar = pickerView.findViewById(R.id.image);
        titleText = pickerView.findViewById(R.id.story_selectable_title);
        subtitleText = pickerView.findViewById(R.id.story_selectable_subtitle);

        sendLabel = findViewById(R.id.action_label);
        countText = findViewById(R.id.count_text);
        sendButton = findViewById(R.id.send_button);
        ViewExtKt.setOnSingleClickListener(sendButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSendClicked();
            }
        });

        // Order matters: initViews creates the dropdown views and authorsAdapter, which
        // updateAuthorList and hideDropdown use. loadGroups then calls updateSendState and reloads
        // the list.
        initViews();
        updateAuthorList();
        updateSendState();
        updateCounter();
        loadGroups();

        // SYSTEM BARS
        ActivityExt.setupWindow(this);
        int colorResId;
        // Holds a resolved color, not a resource id. It is the header background with light system
        // bars or a themed navigation bar, and black otherwise.
        if (OsUtil.hasLightSystemBars() || VKThemeHelper.hasThemedNavigationBar())
            colorResId = VKThemeHelper.resolveColor(R.attr.header_background);
        else
            colorResId = getResources().getColor(R.color.black);
        com.vk.core.extensions.ActivityExt.setNavigationBarColor(this, colorResId);
        ToolbarExt.applyTheme(toolbar);
        VKThemeHelper.applyTheme(this);
        themeNavigationBar = false;
    }

    private void loadGroups() {
        // updateSendState also cancels any in-flight page load before reload starts a fresh one.
        updateSendState();
        paginationHelper.reload();
        // Communities are fetched only once and only with no fixed owner. The consumer is built
        // with this activity and ReceiversErrorConsumer handles failures.
        if (groups == null && ownerId == 0)
            groupsDisposable = StoryGroups.INSTANCE.load().subscribe(new PaginationListConsumer(this), ReceiversErrorConsumer.INSTANCE);
    }

    @Override
    protected void onDestroy() {
        // Disposes all three subscriptions, so late results do not reach views of a destroyed
        // activity.
        RxExtKt.disposeSafely(groupsDisposable);
        RxExtKt.disposeSafely(loadDisposable);
        RxExtKt.disposeSafely(searchDisposable);
        super.onDestroy();
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back works in three steps: it closes an open dropdown, then clears a non-empty selection
        // and rebinds all rows, and only with nothing selected does it log go_back and leave.
        if (dropdownPanel.getVisibility() == View.VISIBLE)
            hideDropdown();
        else {
            if (!selectedIds.isEmpty()) {
                selectedIds.clear();
                RecyclerView.Adapter adapter = paginatedView.getRecyclerView().getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                updateCounter();
            } else {
                trackSendScreen(true);
                super.onBackPressed();
            }
        }
    }

    private void finishWithStory() {
        // Used when there are no upload params and no target. It hands multiData back unchanged
        // under the story key with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("story", multiData);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public Observable<List<StoryDialogItem>> loadPage(int i, PaginationHelper paginationHelper) {
        // Cancels the previous page subscription, so a result for an old query cannot arrive after
        // the new one.
        RxExtKt.disposeSafely(loadDisposable);

        if (ownerId != 0)
            return Observable.just(Collections.<StoryDialogItem>emptyList());

        // The offset i and the helper's page size are passed through together with the current
        // search text.
        return storyLoader.load(searchWrapper.getQuery(), i, paginationHelper.getPageSize());
    }

    public Observable<List<StoryDialogItem>> loadWithRecents(PaginationHelper helper, boolean forceRefresh) {
        // A forced refresh clears the loader cache before the first page is requested again.
        if (forceRefresh)
            storyLoader.clearCache();

        return loadPage(0, helper);
    }

    private int countSelected() {
        // Worked example: a user author with 3 dialogs, upload params, my story included and no
        // owner story gives 3+1+0=4. A group author in the same case gives 0+1+0=1.
        int local = selectedAuthor.isGroup() ? 0 : selectedIds.size();
        int my = uploadParams != null && includeMyStory ? 1 : 0;
        int group = isOwnerStory() ? 1 : 0;
        return local + my + group;
    }

    public void onGroupsLoaded(VkPaginationList<Group> list) {
        // A null list leaves groups unchanged. If groups is still null, canShowGroupList stays
        // false.
        if (list != null) {
            groups = new ArrayList<>(list.getItems().size());

            // The story owner's own group is not offered as an author
            StoryEntryExtended initialEntry = uploadParams != null ? uploadParams.getStoryEntry() : null;
            for (Group g : list.getItems()) {
                // Skips the group that owns the story being shared. For example, with a story
                // owned by group 7, group 7 is not offered as an author.
                if (initialEntry == null || initialEntry.getOwner().group == null || g.id != initialEntry.getOwner().group.id) {
                    groups.add(g);
                }
            }
        }

        updateAuthorList();
    }

    private boolean canShowGroupList() {
        // All four conditions must hold: at least one group, no fixed owner, upload params
        // present, and not a direct share.
        return !CollectionUtils.isEmpty(groups) && ownerId == 0 && uploadParams != null && !isDirectShare();
    }

    public void onNewData(Observable<List<StoryDialogItem>> observable, final boolean reset, PaginationHelper paginationHelper) {
        // The subscription is kept in loadDisposable so loadPage and updateSendState can cancel
        // it. reset is passed to the error consumer for onLoadError.
        loadDisposable = observable
                .subscribe(new ReceiversListConsumer(this), new ReceiversErrorFlagConsumer(this, reset));
    }

    public void onLoadError(boolean reset, Throwable throwable) {
        L.e(throwable);
        // Clearing dialogItems as well keeps updateSendState from restoring rows from before the
        // failure.
        receiversAdapter.clear();
        dialogItems = null;

        KeyboardUtils.hideKeyboard(this);

        // The toast is shown only for a reset load. Failures of later pages are only logged.
        if (reset) {
            ToastUtils.show(R.string.error);
        }
    }

    public void onDialogsLoaded(List<StoryDialogItem> dialogItems) {
        receiversAdapter.setItems(dialogItems);
        // Snapshots whatever the adapter holds after setItems, so it can be restored after
        // switching back from a group author.
        this.dialogItems = new ArrayList<>(receiversAdapter.getItems());

        if (receiversAdapter.getDataSize() == 0)
            emptyText.setText(R.string.hide_story_empty_list);
    }

    /**
     * Wraps the single shared pickerView, so every header binding changes the same views.
     */
    private class HeaderHolder extends UsableRecyclerView.r {

        public HeaderHolder() {
            super(pickerView);
        }

        /**
         * For a user author, either the hint or the empty message is shown depending on the data.
         * For a group author both are hidden, because no dialogs are offered.
         */
        void bindEmptyState(boolean emptyData) {
            if (!selectedAuthor.isGroup()) {
                if (emptyData) {
                    hintText.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    hintText.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                }
            } else {
                hintText.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            }
        }

    }

    // Position 0 is the header, dialogs follow it
    private class ReceiversAdapter extends SimpleAdapter<StoryDialogItem, RecyclerView.ViewHolder> {

        private ReceiversAdapter() {
            // Stable ids are 0 for the header and the dialog id for each row.
            setHasStableIds(true);
        }

        private void onItemChecked(int position, boolean checked, int id) {
            // The set changes only when the callback disagrees with the set. A repeated check of
            // an already selected id does nothing.
            boolean selected = selectedIds.contains(id);
            boolean update = false;

            if (checked && !selected) {
                if (isTargetMe && selectedIds.size() >= MAX_SELECTED_TO_SECRET) {
                    ToastUtils.show(R.string.story_secret_exceeded);
                    // Rebinding the row makes onBindViewHolder read selectedIds again, which
                    // clears the rejected check mark.
                    notifyItemChanged(position);
                } else {
                    selectedIds.add(id);
                }
                update = true;
            } else if (!checked && selected) {
                selectedIds.remove(id);
                update = true;
            }

            if (update)
                updateCounter();
        }

        private int getDataSize() {
            return size();
        }

        @Override
        public int getItemCount() {
            // One extra item for the header at position 0.
            return getDataSize() + 1;
        }

        @Override
        public long getItemId(int position) {
            // Item positions are shifted by one because of the header.
            return position == 0 ? 0 : getItem(position - 1).getId();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header and type 1 is a dialog row, matching onCreateViewHolder.
            return position == 0 ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof StoriesDialogHolder) {
                StoryDialogItem item = getItem(position - 1);
                // The check state is taken from selectedIds on every bind, so recycled rows do not
                // keep old check marks.
                item.setChecked(selectedIds.contains(item.getId()));
                ((StoriesDialogHolder) holder).bindItem(item);
            } else if (holder instanceof HeaderHolder)
                ((HeaderHolder) holder).bindEmptyState(getItems().isEmpty());
        }

        @Override
        public UsableRecyclerView.r onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0)
                return new HeaderHolder();

            // The holder reports the position, the new check state and the dialog id back to
            // onItemChecked.
            StoriesDialogHolder holder = new StoriesDialogHolder(parent, new Function3<Integer, Boolean, Integer, Unit>() {
                @Override
                public Unit invoke(Integer integer, Boolean isChecked, Integer id) {
                    onItemChecked(integer, isChecked, id);
                    return Unit.INSTANCE;
                }
            });

            return holder;
        }
    }

    private void updateCounter() {
        // With no recipients, the button is dimmed to 40% opacity and the count is hidden. The
        // label color is set only on the active path.
        if (hasRecipients()) {
            TextViewExt.setTextColorAttr(sendLabel, R.attr.header_text_primary);
            countText.setText(Integer.toString(countSelected()));
            countText.setVisibility(View.VISIBLE);
            sendButton.setAlpha(1.0f);
        } else {
            sendButton.setAlpha(0.4f);
            countText.setVisibility(View.GONE);
        }
    }

    private void onSendClicked() {
        if (!hasRecipients())
            return;

        // Routes the send: target_me goes to the IM camera send, upload params go to the story
        // upload, and otherwise the story data is returned to the caller.
        if (isTargetMe) {
            sendCameraMedia();
        } else if (uploadParams != null) {
            sendStoryAndFinish();
        } else {
            finishWithStory();
        }
    }

    private void sendCameraMedia() {
        // applySelection writes into uploadParams, so it runs only when they exist.
        if (uploadParams != null)
            applySelection();

        ImCameraBridge bridge = ImBridges.getInstance().getCameraBridge();
        List params = new ArrayList<>();

        // The camera state follows the first extra present, checked in this order: story data,
        // then photo, then video. The matching bridge params from the intent are converted into
        // attachments.
        if (multiData != null) {
            ImUiPrefs.INSTANCE.setCameraState(CameraState.STORY);
            List<StoryParams> attach = bridge.getStoryParams(getIntent());

            if (attach != null)
                for (StoryParams it : attach) {
                    params.add(ImAttachUtils.INSTANCE.fromStoryParams(it));
                }
        } else if (photoParams != null) {
            ImUiPrefs.INSTANCE.setCameraState(CameraState.PHOTO);

            params.add(ImAttachUtils.INSTANCE.fromPhotoParams(bridge.getPhotoParams(getIntent())));
        } else if (videoParams != null) {
            ImUiPrefs.INSTANCE.setCameraState(CameraState.VIDEO);

            params.add(ImAttachUtils.INSTANCE.fromVideoParams(bridge.getVideoParams(getIntent())));
        }

        // The media is sent to the selected dialog ids regardless of the selected author.
        ImSendHelper.INSTANCE.send("StoryChooseReceiversActivity", "", params, selectedIds, "camera");

        setResult(RESULT_OK);
        finish();
    }

    private void sendStoryAndFinish() {
        // Returns without doing anything when there are no upload params or no recipients. The
        // instant path relies on this.
        if (uploadParams == null || !hasRecipients())
            return;

        applySelection();

        if (multiData != null) {
            StoriesController.upload(multiData);

            // Selected dialogs are added to recents only when the current user, not a group, is
            // publishing.
            if (!selectedIds.isEmpty() && selectedAuthor.isCurrentUser())
                imEngine.submit(new AddDialogsToRecentCmd(new ArrayList<>(selectedIds)));

            if (showSendingMessage)
                ToastUtils.show(R.string.stories_processing_message);

            // Without multiData nothing is uploaded and the activity stays open.
            setResult(RESULT_OK);
            finish();
        }
    }

    private void applySelection() {
        List<Integer> ids;
        // A group author publishes to no dialogs, even if ids were checked earlier.
        if (!selectedAuthor.isGroup()) {
            ids = new ArrayList<>(selectedIds.size());
            ids.addAll(selectedIds);
        } else {
            ids = new ArrayList<>();
        }
        uploadParams.setPublishToMyStory(includeMyStory);
        uploadParams.setDialogIds(ids);

        // An explicit owner from the intent is kept. Only an unset owner takes the selected
        // author's id.
        if (uploadParams.getOwnerId() == 0)
            uploadParams.setOwnerId(selectedAuthor.getId());

        // Logs the send event with the selection as it is at this point.
        trackSendScreen(false);
    }

    private boolean hasRecipients() {
        // True when at least one destination counts; see countSelected.
        return countSelected() > 0;
    }

    public Set getSelectedIds() {
        // Returns the live set, so changes made by a caller change the selection.
        return selectedIds;
    }

    private boolean isDirectShare() {
        return uploadParams != null && uploadParams.isDirectShare();
    }

    private boolean isOwnerStory() {
        return uploadParams != null && uploadParams.hasStoryOwner();
    }

    private void initViews() {
        dropdownPanel = findViewById(R.id.dropdown_panel);
        toolbarTitle = findViewById(R.id.title);

        View dropdownShadow = findViewById(R.id.dropdown_shadow);
        dropdownShadow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the touch continue past the shadow after the dropdown
                // starts closing.
                hideDropdown();
                return false;
            }
        });

        arrowIcon = findViewById(R.id.arrow_icon);

        dropdownToggle = findViewById(R.id.dropdown_toggle);
        ViewExtKt.setOnSingleClickListener(dropdownToggle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDropdown();
            }
        });

        RecyclerView authorsList = findViewById(R.id.authors_list);
        authorsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        authorsAdapter = new StoryAuthorsAdapter(new Function1<AuthorItem, Unit>() {
            @Override
            public Unit invoke(AuthorItem item) {
                // A tap on an author row goes through selectAuthor, which also closes the
                // dropdown.
                selectAuthor(item);
                return null;
            }
        });

        authorsList.setAdapter(authorsAdapter);
    }

    private void selectAuthor(AuthorItem item) {
        // Work is done only for a different author. The dropdown is closed in either case.
        if (!selectedAuthor.equals(item)) {
            selectedAuthor = item;

            // Clears the old selected flag and sets it on the matching row, notifying each changed
            // position.
            for (int i = 0; i < authorsAdapter.size(); i++) {
                RecyclerItem it = authorsAdapter.getItem(i);
                if (it instanceof AuthorItem) {
                    AuthorItem author = (AuthorItem) it;
                    if (author.isSelected()) {
                        author.setSelected(false);
                        authorsAdapter.notifyItemChanged(i);
                    }

                    if (author.equals(selectedAuthor)) {
                        selectedAuthor.setSelected(true);
                        authorsAdapter.notifyItemChanged(i);
                    }
                }
            }

            // Switching author resets the own-story choice to included.
            includeMyStory = true;
            toolbarTitle.setText(selectedAuthor.getName());
            myStoryCheckBox.setChecked(true);

            // The my-story row can be toggled for a user author, or for a group when the story has
            // an owner.
            boolean clickable = !selectedAuthor.isGroup() || isOwnerStory();
            myStoryRow.setClickable(clickable);
            myStoryRow.setFocusable(clickable);

            // Adding dialogs and swipe refresh are offered only for a user author, because groups
            // get no dialog list.
            addMenuItem.setVisible(!selectedAuthor.isGroup());
            paginatedView.setSwipeRefreshEnabled(!selectedAuthor.isGroup());

            updateSendState();
            updateCounter();
        }

        if (dropdownPanel.getVisibility() == View.VISIBLE)
            hideDropdown();
    }

    private void bindOwnerInfo() {
        View ownerInfo = pickerView.findViewById(R.id.receiver_owner_info);
        // The owner block is shown only when the upload params carry a story owner.
        ownerInfo.setVisibility(isOwnerStory() ? View.VISIBLE : View.GONE);

        if (isOwnerStory() && uploadParams != null) {
            StoryOwner owner = uploadParams.getStoryEntry().getOwner();

            VKImageView imageView = pickerView.findViewById(R.id.owner_info_avatar);
            imageView.load(owner.getPhoto());

            String receiverName = getOwnerName(true);

            String description;
            switch (owner.getType()) {
                case PROFILE:
                    // For a profile owner, the text depends on whether the birthday is today or
                    // tomorrow and includes the owner's first name.
                    description = owner.isBirthdayToday() ?
                            getResources().getString(R.string.story_birthday_notification, StoryViewHelper.INSTANCE.getFirstName(owner)) :
                            getResources().getString(R.string.story_birthday_notification_tomorrow, StoryViewHelper.INSTANCE.getFirstName(owner));

                    break;
                case GROUP:
                    description = getResources().getString(R.string.stories_group_story_owner_info);
                    break;
                case EVENT:
                    description = getResources().getString(R.string.stories_event_story_owner_info);
                    break;
                default:
                    description = "";
            }

            TextView title = pickerView.findViewById(R.id.owner_info_title);
            TextView subtitle = pickerView.findViewById(R.id.owner_info_subtitle);

            title.setText(receiverName);
            subtitle.setText(description);
        }
    }

    private String getOwnerName(boolean gen) {
        // gen true selects the ...Gen name variants. With no story owner or an unmatched type, the
        // result is an empty string.
        if (uploadParams != null && uploadParams.hasStoryOwner()) {
            StoryOwner owner = uploadParams.getStoryEntry().getOwner();

            switch (owner.getType()) {
                case PROFILE:
                    return getResources().getString(R.string.stories_birthday_story_owner, gen ? StoryViewHelper.INSTANCE.getFullNameGen(owner) : StoryViewHelper.INSTANCE.getFullName(owner));
                case GROUP:
                    return getResources().getString(R.string.stories_group_story_owner, gen ? owner.getNameGen() : owner.getName());
                case EVENT:
                    return getResources().getString(R.string.stories_event_story_owner);
            }
        }

        return "";
    }

    private void updateAuthorList() {
        // The dropdown path replaces the toolbar title with the custom title view and fills the
        // author list.
        if (canShowGroupList()) {
            if (groups != null && !groups.isEmpty()) {
                dropdownToggle.setVisibility(View.VISIBLE);
                toolbarTitle.setText(selectedAuthor.getName());
                toolbar.setTitle("");
                toolbar.setOnClickListener(null);

                List<RecyclerItem> authors = new ArrayList<>();
                // The current user comes first and is marked selected when the selected author's
                // id is 0. Each group is marked by matching id.
                authors.add(AuthorItem.Companion.forCurrentUser(selectedAuthor.getId() == 0));

                for (Group g : groups) {
                    authors.add(AuthorItem.Companion.forGroup(g, selectedAuthor.getId() == g.id));
                }

                authorsAdapter.setItems(authors);
                authorsAdapter.notifyDataSetChanged();

                showHintDelayed();
                return;
            }
        }

        // Fallback: a plain title (send-to when upload params exist, share otherwise), and a tap
        // on the toolbar scrolls the list back to the top.
        dropdownToggle.setVisibility(View.INVISIBLE);
        toolbar.setTitle(uploadParams != null ? R.string.stories_send_to : R.string.share);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paginatedView != null)
                    paginatedView.getRecyclerView().scrollToPosition(0);
            }
        });
    }

    private void showHintDelayed() {
        // The 300 ms delay lets the title be laid out before its on-screen rect is read. The rect
        // is moved 10 dp down to anchor the hint, and tapping the hint opens the dropdown.
        toolbarTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                toolbarTitle.getGlobalVisibleRect(rect);
                rect.offset(0, Screen.dp(10));

                HintsManager.AnchoredHint hint = new HintsManager.AnchoredHint("stories:publish_groups", rect);
                hint.setOnHintClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDropdown();
                    }
                });
                hint.show(StoryChooseReceiversActivity.this);
            }
        }, 300);
    }

    private void updateSendState() {
        // Cancels an in-flight load first, so a late page cannot overwrite the empty list set for
        // a group author.
        RxExtKt.disposeSafely(loadDisposable);

        // Without upload params or with a target, the header hides the my-story row, the owner
        // info and the divider, and only dialogs remain.
        if (uploadParams == null || isTargetMe) {
            myStoryRow.setVisibility(View.GONE);
            pickerView.findViewById(R.id.receiver_owner_info).setVisibility(View.GONE);
            pickerView.findViewById(R.id.share_divider).setVisibility(View.GONE);

            if (dialogItems != null)
                receiversAdapter.setItems(dialogItems);
        } else {
            ownerAvatar.load(selectedAuthor.getPhoto());

            if (!selectedAuthor.isGroup()) {
                // More than one story in multiData selects the plural title and subtitle.
                if (multiData != null && multiData.getStories().size() > 1) {
                    titleText.setText(R.string.story_selectable_multiple);
                    subtitleText.setText(R.string.story_selectable_multiple_subtitle);
                } else {
                    titleText.setText(R.string.story_selectable_single);
                    subtitleText.setText(R.string.story_selectable_single_subtitle);
                }

                myStoryCheckBox.setEnabled(true);

                if (dialogItems != null)
                    receiversAdapter.setItems(dialogItems);
            } else {
                titleText.setText(R.string.stories_group_story_title);
                subtitleText.setText(R.string.story_selectable_user_subtitle);

                // For a group, the my-story checkbox is enabled only when the story has an owner.
                myStoryCheckBox.setEnabled(isOwnerStory());

                receiversAdapter.setItems(Collections.<StoryDialogItem>emptyList());
            }
        }
    }

    private void showDropdown() {
        dropdownPanel.setVisibility(View.VISIBLE);
        // Starts one panel height above its place and slides down to 0 over 300 ms while the arrow
        // turns to -180.
        dropdownPanel.setTranslationY(dropdownPanel.getHeight() * -1);

        dropdownPanel.animate()
                .translationY(0)
                .setDuration(300)
                .setInterpolator(new LinearOutSlowInInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                })
                .start();
        arrowIcon.animate()
                .rotation(-180)
                .setDuration(300)
                .start();
        // The add item is hidden while the panel is open. hideDropdown restores it.
        addMenuItem.setVisible(false);
    }

    private void hideDropdown() {
        // The panel becomes INVISIBLE only when the animation ends. Until then toggleDropdown and
        // back still treat it as open.
        dropdownPanel.animate()
                .translationY(dropdownPanel.getHeight() * -1)
                .setDuration(300)
                .setInterpolator(new FastOutLinearInInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dropdownPanel.setVisibility(View.INVISIBLE);
                        // The add item comes back only for a user author, matching selectAuthor.
                        addMenuItem.setVisible(!selectedAuthor.isGroup());
                    }
                })
                .start();
        arrowIcon.animate()
                .rotation(0)
                .setDuration(300)
                .start();
    }

    private void toggleDropdown() {
        if (dropdownPanel.getVisibility() == View.VISIBLE)
            hideDropdown();
        else
            showDropdown();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Recreating runs onCreate again, which applies the theme chosen there.
        recreate();
    }

    private void trackSendScreen(boolean goBack) {
        Analytics.EventBuilder builder = Analytics.event("stories_send_screen");
        if (goBack)
            builder.addParam("action", "go_back");
        else
            builder.addParam("action", "send");

        // Worked example: my story on, 2 dialogs and no photo params give action send, facts
        // my_story and send_via_message, type video, and recipients_count 2.
        JSONArray facts = new JSONArray();
        if (includeMyStory)
            facts.put("my_story");
        if (!selectedIds.isEmpty())
            facts.put("send_via_message");

        // Any send without photo params, including a story, is logged as video.
        if (photoParams != null)
            builder.addParam("type", "photo");
        else
            builder.addParam("type", "video");

        builder.addParam("action_facts", facts);
        builder.addParam("recipients_count", selectedIds.size());
        builder.send();
    }
}
