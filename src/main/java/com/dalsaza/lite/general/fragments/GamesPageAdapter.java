/*
 * Drives a sectioned games-page list: setPage turns a GamesPage into cached section items
 * (requests, banner, installed games, feed, recommended, genres, achievement), and rebuild
 * flattens them in a fixed order into the adapter's item list. rebuild also records where the
 * installed-games row and each genre row landed, and the inner GamesCatalogSource uses those
 * positions when its loaders return more apps, refreshing just that row. setPage does not call
 * rebuild, so the shown list only changes once rebuild runs. updateApps, onAppRemoved and
 * addInstalledApp keep install flags and the installed-games list in step with later changes.
 */
package com.dalsaza.lite.general.fragments;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.apps.AppsGetGamesPage.GamesPage;
import com.vk.api.apps.CatalogLoader;
import com.vk.core.ui.MilkshakeProvider;
import com.vk.core.util.Screen;
import com.vk.dto.common.data.ApiApplication;
import com.vk.dto.common.data.CatalogInfo;
import com.vk.dto.common.data.CatalogInfo.FilterType;
import com.vk.dto.games.GameFeedEntry;
import com.vk.dto.games.GameGenre;
import com.vk.dto.games.GameRequest;
import com.vk.navigation.Navigator;
import com.dalsaza.lite.R;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.ui.b0.n.BackgroundHolder;
import com.dalsaza.lite.ui.drawables.RequestBgDrawable;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.dalsaza.lite.ui.holder.RecyclerSectionAdapter;
import com.dalsaza.lite.ui.holder.RecyclerSectionAdapter.SectionItem;
import com.dalsaza.lite.ui.holder.gamepage.GameAppHolder;
import com.dalsaza.lite.ui.holder.gamepage.GameBannersHolder;
import com.dalsaza.lite.ui.holder.gamepage.GameFeedHolder;
import com.dalsaza.lite.ui.holder.gamepage.GameInviteHolder;
import com.dalsaza.lite.ui.holder.gamepage.GameSectionTitle;
import com.dalsaza.lite.ui.holder.gamepage.GameSectionTitle.SectionTitleInfo;
import com.dalsaza.lite.ui.holder.gamepage.GameStickerAchievementHolder;
import com.dalsaza.lite.ui.holder.gamepage.GamesGenreHolder;
import com.dalsaza.lite.ui.holder.gamepage.GamesGenreHolder.GenreInfo;
import com.dalsaza.lite.ui.holder.gamepage.MyGamesSectionHolder;
import com.dalsaza.lite.ui.holder.gamepage.MyGamesSectionHolder.MyGamesData;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter for Games page
 */
public class GamesPageAdapter extends RecyclerSectionAdapter implements MilkshakeProvider {
    //Item types
    static final int VIEW_TYPE_NONE = 0;
    public static final int VIEW_TYPE_REQUEST = 1;
    public static final int VIEW_TYPE_FEED = 2;
    public static final int VIEW_TYPE_BANNER = 3;
    public static final int VIEW_TYPE_STICKER_ACHIEVEMENT = 4;
    public static final int VIEW_TYPE_SECTION_TITLE = 5;
    public static final int VIEW_TYPE_GENRE = 6;
    public static final int VIEW_TYPE_MY_GAMES = 8;
    public static final int VIEW_TYPE_APP = 9;
    //Cached items not yet bound
    private ArrayList<SectionItem> requestItems = null;
    private SectionItem achievementItem = null;
    private SectionItem myGamesItem = null;
    private SectionItem bannerItem = null;
    private ArrayList<SectionItem> feedItems = null;
    private List<SectionItem> appItems;
    private List<SectionItem> genreItems = null;
    //
    private GamesPage page = null;
    //
    private final SparseIntArray genrePositions = new SparseIntArray();
    /**
     * Adapter position of the installed-games row, or -1 when rebuild left that row out.
     */
    private int myGamesPosition = -1;
    //
    private GamesCatalogSource catalogSource;
    //
    @NonNull
    private final String ref;
    @NonNull
    private final GamesFragment.BannerListener bannerListener;
    @NonNull
    private final GamesFragment.InviteListener inviteListener;
    @NonNull
    private final CompositeDisposable disposables;

    //region Interface
    public interface InstalledSource {
        @Nullable
        List<ApiApplication> getInstalledApps();

        @NonNull
        CatalogLoader getInstalledLoader();
    }

    /**
     * Lets genre rows fetch their initial app list and a loader for more apps, both keyed by the
     * genre.
     */
    public interface GenreCatalogSource {
        @NonNull
        CatalogLoader getGenreLoader(@NonNull GameGenre genre);

        @Nullable
        List<ApiApplication> getGenreApps(@NonNull GameGenre genre);
    }
    //endregion

    //region Views logic
    private void buildFeedItems(@NonNull final Activity activity) {
        // Reset to an empty list, not null, so an empty feed leaves no feed section behind from an
        // earlier page.
        feedItems = new ArrayList<>();
        //Section header
        if (!page.feed.isEmpty()) {
            final SectionTitleInfo titleInfo = new SectionTitleInfo(activity.getString(R.string.recent_events), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new Navigator(GamesFeedFragment.class, GamesFeedFragment.createArgs(ref)).open(activity);
                }
            });
            feedItems.add(SectionItem.create(VIEW_TYPE_SECTION_TITLE, titleInfo));
        } else return;
        //Add items
        final int count = page.feed.size();
        for (int i = 0; i < count; i++) {
            final GameFeedEntry entry = page.feed.get(i);
            feedItems.add(SectionItem.create(VIEW_TYPE_FEED, entry));
        }
    }

    /**
     * The row stores only the shared catalog source, which supplies the app list when bound; an
     * empty installed list leaves myGamesItem null so rebuild drops the row.
     */
    private void buildMyGamesSection(@NonNull Activity activity, @NonNull String ref, ArrayList<ApiApplication> installed) {
        if (!installed.isEmpty()) {
            final MyGamesData myGamesData = new MyGamesData(activity, catalogSource);
            myGamesItem = SectionItem.create(VIEW_TYPE_MY_GAMES, myGamesData);
        } else myGamesItem = null;
    }

    /**
     * Adds a title plus at most three app rows; the title is clickable only when more than three
     * exist. For example, 5 recommended apps give a clickable title and 3 app rows, while 2 give a
     * plain title and 2 rows.
     */
    private void buildRecommendedItems(@NonNull final Activity activity, @NonNull List<ApiApplication> recommended) {
        if (!recommended.isEmpty()) {
            final int count = Math.min(3, page.recommended.size());
            appItems = new ArrayList<>(count + 4);
            //Section header
            View.OnClickListener listener = null;
            if (recommended.size() > 3)
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final CatalogInfo info = new CatalogInfo(R.string.games_recommended, FilterType.RECOMMENDED, "html5");
                        final RecommendedGamesListFragment.RecommendedGamesBuilder builder = new RecommendedGamesListFragment.RecommendedGamesBuilder();
                        builder.setCatalogInfo(info);
                        builder.setTitle(R.string.games_recommended);
                        builder.setRef(ref);
                        builder.open(activity);
                    }
                };
            final SectionTitleInfo titleInfo = new SectionTitleInfo(activity.getString(R.string.games_recommended), listener);
            appItems.add(SectionItem.create(VIEW_TYPE_SECTION_TITLE, titleInfo));
            //Recommended entry items
            for (int i = 0; i < count; i++) {
                appItems.add(SectionItem.create(VIEW_TYPE_APP, page.recommended.get(i)));
            }
        } else appItems = null;
    }

    /**
     * Sets each app's installed flag by id lookup in installedApps, so any app not found there is
     * set to false; a null list is ignored.
     */
    private void markInstalled(@Nullable List<ApiApplication> applications, @NonNull List<ApiApplication> installedApps) {
        if (applications == null) return;
        for (ApiApplication application : applications) {
            boolean found = false;
            for (ApiApplication installedApp : installedApps) {
                if (application.id == installedApp.id) {
                    found = true;
                    break;
                }
            }
            application.installed = found;
        }
    }

    /**
     * Removes every entry with the given id, not just the first, and reports whether anything was
     * removed.
     */
    private boolean removeAppById(@Nullable List<ApiApplication> applications, int appId) {
        if (applications == null) return false;
        boolean found = false;
        Iterator<ApiApplication> iterator = applications.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().id == appId) {
                found = true;
                iterator.remove();
            }
        }
        return found;
    }

    /**
     * Guests get no requests section at all. For signed-in users, the title opens the full request
     * list only when there are more than two, and at most the first two requests are shown. For
     * example, 3 requests give a clickable title and 2 rows.
     */
    private void buildRequestItems(@NonNull final GamesPage page, @NonNull final Activity activity, @NonNull final String ref) {
        final ArrayList<GameRequest> requests = VKAccountManager.getCurrent().isAuthorized() ?
                sortRequests(page.requests) : null;
        requestItems = new ArrayList<>();
        if (requests == null || requests.isEmpty()) return;
        //Section header
        View.OnClickListener listener = null;
        if (requests.size() > 2)
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new Navigator(GamesRequestFragment.class, GamesRequestFragment.createArgs(requests, ref)).open(activity);
                }
            };
        final SectionTitleInfo titleInfo = new SectionTitleInfo(activity.getString(R.string.requests), listener);
        requestItems.add(SectionItem.create(VIEW_TYPE_SECTION_TITLE, titleInfo));
        //Actual request section elements
        requestItems.add(SectionItem.create(VIEW_TYPE_REQUEST, requests.get(0)));
        if (requests.size() > 1) requestItems.add(SectionItem.create(VIEW_TYPE_REQUEST, requests.get(1)));
    }

    /**
     * Sorts a copy so page.requests keeps its order: unread requests come first, ordered by date
     * field ascending among themselves. Read requests compare equal, and since Collections.sort is
     * stable they keep their source order.
     */
    @NonNull
    private ArrayList<GameRequest> sortRequests(@NonNull List<GameRequest> source) {
        final ArrayList<GameRequest> requests = new ArrayList<>(source);
        Collections.sort(requests, new Comparator<GameRequest>() {
            @Override
            public int compare(GameRequest o1, GameRequest o2) {
                if (o1.unread && o2.unread) return o1.date - o2.date;
                else if (!o1.unread && !o2.unread) return 0;
                else return o1.unread ? -1 : 1;
            }
        });
        return requests;
    }

    /**
     * Keeps one catalog source for the adapter's lifetime; later pages reset its lists instead of
     * replacing the instance that earlier rows were given.
     */
    @NonNull
    private GamesCatalogSource obtainCatalogSource(@NonNull Context context, @NonNull List<ApiApplication> installed, @NonNull SparseArray<List<ApiApplication>> genreApps) {
        if (catalogSource == null) catalogSource = new GamesCatalogSource(installed, genreApps);
        else catalogSource.resetSources(installed, genreApps);
        return catalogSource;
    }
    //endregion

    //region Public logic
    public void rebuild() {
        // Order here is the on-screen order: requests, banner, my games, feed, recommended,
        // achievement, then genres.
        final ArrayList<SectionItem> items = new ArrayList<>();
        //Add requests
        if (requestItems != null && !requestItems.isEmpty())
            items.addAll(requestItems);
        //Add banners
        if (bannerItem != null)
            items.add(bannerItem);
        //Add installed games section
        myGamesPosition = -1;
        // Example: a request title with two requests plus a banner puts my games at position 4.
        if (myGamesItem != null) {
            myGamesPosition = items.size();
            items.add(myGamesItem);
        }
        //Add feed
        if (feedItems != null && !feedItems.isEmpty())
            items.addAll(feedItems);
        //Add recommended games
        if (appItems != null && !appItems.isEmpty())
            items.addAll(appItems);
        //Add achievement sticker
        if (achievementItem != null)
            items.add(achievementItem);
        //Add genres
        genrePositions.clear();
        // Genre positions are recorded as each genre is appended, so they match the list passed to
        // setItems below.
        if (genreItems != null) {
            for (SectionItem genre : genreItems) {
                final GenreInfo genreInfo = (GenreInfo) genre.data;
                genrePositions.put(genreInfo.genre().id, items.size());
                items.add(genre);
            }
        }

        // Positions saved above are only valid for this list; any later change to the items needs
        // another rebuild before loader callbacks can target the right row.
        setItems(items);
    }

    /**
     * Null until setPage has been called.
     */
    @Nullable
    GamesPage getPage() {
        return page;
    }

    /**
     * Builds and caches every section from the page, but leaves the shown list unchanged until
     * rebuild is called. Signed-in users get installedApps as their installed list, while guests
     * get guestApps.
     */
    void setPage(@NonNull GamesPage page, @NonNull Activity activity, @NonNull String ref) {
        final boolean auth = VKAccountManager.getCurrent().isAuthorized();
        //
        final ArrayList<ApiApplication> installed = auth ? page.installedApps : page.guestApps;
        // Must run before the genre items are built below, because each GenreInfo captures this
        // source.
        final GamesCatalogSource catalogSource = obtainCatalogSource(activity, installed, page.genreApps);
        this.page = page;
        //Cache items
        buildRequestItems(page, activity, ref);
        //
        buildMyGamesSection(activity, ref, installed);
        //Banner
        if (!page.banners.isEmpty()) bannerItem = SectionItem.create(VIEW_TYPE_BANNER, page.banners);
        else bannerItem = null;
        //Feed
        buildFeedItems(activity);
        //Recommended
        buildRecommendedItems(activity, page.recommended);
        //Genres
        if (!page.genres.isEmpty()) {
            // Each genre row gets the same catalog source, so its loader and apps are looked up by
            // genre id when bound.
            genreItems = new ArrayList<>(page.genres.size());
            for (GameGenre genre : page.genres) {
                genreItems.add(SectionItem.create(VIEW_TYPE_GENRE, new GenreInfo(genre, catalogSource)));
            }
        } else genreItems = null;
        //Achievement sticker
        if (page.achievement != null) achievementItem = SectionItem.create(VIEW_TYPE_STICKER_ACHIEVEMENT, page.achievement);
        else achievementItem = null;
    }

    /**
     * Removes the request from the page and rebuilds only the request cache; rebuild must run for
     * the list to drop the row.
     */
    void removeRequest(GameRequest request, @NonNull Activity activity, @NonNull String ref) {
        if (page != null) {
            page.requests.remove(request);
            //Rebuild section
            buildRequestItems(this.page, activity, ref);
        }
    }

    /**
     * apps is the current installed set; flags are updated on both the signed-in and guest lists,
     * then in the catalog source, which also refreshes the my-games row.
     */
    void updateApps(@Nullable List<ApiApplication> apps) {
        if (page != null && apps != null) {
            markInstalled(page.installedApps, apps);
            markInstalled(page.guestApps, apps);
        }
        if (catalogSource != null && apps != null) {
            catalogSource.refreshInstalled(apps);
        }
    }

    /**
     * Deletes the app from both page lists and the catalog source. If the source's installed list
     * ends up null or empty, the my-games row is dropped and the whole list rebuilt.
     */
    void onAppRemoved(int appId) {
        if (page != null) {
            removeAppById(page.installedApps, appId);
            removeAppById(page.guestApps, appId);
        }
        if (catalogSource != null) {
            // True here means the installed list is now empty, not that the app was found.
            if (catalogSource.removeInstalled(appId)) {
                if (myGamesItem != null) {
                    myGamesItem = null;
                    rebuild();
                }
            }
        }
    }

    /**
     * Guests cannot gain installed apps this way and always get false. Otherwise the app is added
     * to the front of installedApps unless an app with the same id is already there, and the
     * catalog source and my-games item are refreshed. It returns true only when the app was added.
     */
    boolean addInstalledApp(@NonNull ApiApplication application, @NonNull Activity activity, @NonNull String ref) {
        if (!VKAccountManager.getCurrent().isAuthorized()) return false;
        if (page != null) {
            final ArrayList<ApiApplication> installed = page.installedApps;
            boolean found = false;
            for (ApiApplication listApp : installed) {
                if (listApp.id == application.id) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Mutates page.installedApps in place, so the page and catalog source see the new
                // app first.
                installed.add(0, application);
                if (catalogSource != null) {
                    catalogSource.replaceInstalled(installed);
                }
                buildMyGamesSection(activity, ref, installed);
                return true;
            }
        }
        return false;
    }
    //endregion

    //region Super's overrides
    @Override
    public int getBackgroundType(int position) {
        // Request and feed rows share one background type; every other row uses VIEW_TYPE_NONE.
        final int type = super.items.get(position).type;
        switch (type) {
            case VIEW_TYPE_REQUEST:
            case VIEW_TYPE_FEED:
                return VIEW_TYPE_FEED;
            default:
                return VIEW_TYPE_NONE;
        }
    }

    /**
     * Each holder is built once per view type instance and given ref here; data arrives later
     * through binding.
     */
    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        switch (viewType) {
            case VIEW_TYPE_NONE:
                return new BackgroundHolder(parent);
            //Invite
            case VIEW_TYPE_REQUEST:
                // The invite listener is hooked once when the holder is created, not on each bind.
                final GameInviteHolder gameInviteHolder = new GameInviteHolder(context, ref, new RequestBgDrawable());
                inviteListener.onBind(gameInviteHolder.inviteView);
                return gameInviteHolder;
            //Recent events
            case VIEW_TYPE_FEED:
                // The feed holder is configured here once, with ref and the "activity" label, at
                // creation time.
                final GameFeedHolder gameFeedHolder = new GameFeedHolder(parent, 0);
                gameFeedHolder.bind(true, ref, "activity");
                return gameFeedHolder;
            //Banners
            case VIEW_TYPE_BANNER:
                return new GameBannersHolder(context, ref);
            //Achievement sticker
            case VIEW_TYPE_STICKER_ACHIEVEMENT:
                return new GameStickerAchievementHolder(parent);
            //Section title
            case VIEW_TYPE_SECTION_TITLE:
                return new GameSectionTitle(parent);
            //Genre
            case VIEW_TYPE_GENRE:
                return new GamesGenreHolder(parent, ref);
            //My games
            case VIEW_TYPE_MY_GAMES:
                return new MyGamesSectionHolder(parent, ref, disposables);
            //Games apps
            case VIEW_TYPE_APP:
                return new GameAppHolder(context, ref);
        }
        // Reached for any type without a case above, including values not declared as constants.
        throw new IllegalArgumentException("Unknown viewType=" + viewType);
    }

    /**
     * Both window callbacks go through the onHolder methods so banner holders also reach the
     * banner listener.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        onHolderAttached((RecyclerHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        onHolderDetached((RecyclerHolder) holder);
    }
    //endregion

    //region Funcs
    GamesPageAdapter(@NonNull String ref, @NonNull GamesFragment.BannerListener bannerListener, @NonNull GamesFragment.InviteListener inviteListener, @NonNull CompositeDisposable disposables) {
        this.ref = ref;
        this.bannerListener = bannerListener;
        this.inviteListener = inviteListener;
        this.disposables = disposables;
    }

    /**
     * Position 0 and out-of-range positions give 0. Banner and achievement rows give 4. A title,
     * genre or my-games row gives 4 when the row above is a banner or achievement, else 1, and all
     * other rows give 0. For example, a genre row right after an achievement row gives 4.
     */
    public int getSpanSize(int position) {
        if (position >= getItemCount() || position <= 0) return 0;

        final int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_BANNER:
            case VIEW_TYPE_STICKER_ACHIEVEMENT:
                return 4;
            default:
                return 0;

            case VIEW_TYPE_SECTION_TITLE:
            case VIEW_TYPE_GENRE:
            case VIEW_TYPE_MY_GAMES:
                // Looks at the previous row, which exists because position 0 was rejected above.
                --position;
                if (getItemViewType(position) != VIEW_TYPE_BANNER &&
                        getItemViewType(position) != VIEW_TYPE_STICKER_ACHIEVEMENT)
                    return 1;
                else return 4;
        }
    }

    /**
     * Only title, genre and my-games rows get an offset, chosen by the row above: 0 after a banner
     * or achievement, Screen.dp(4) after a feed row, Screen.dp(6) otherwise. Position 0 and
     * out-of-range positions give 0.
     */
    public int getItemOffset(int position) {
        if (position >= getItemCount() || position <= 0) return 0;

        final int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_SECTION_TITLE:
            case VIEW_TYPE_GENRE:
            case VIEW_TYPE_MY_GAMES:
                --position;
                final int beforeViewType = getItemViewType(position);
                if (beforeViewType != VIEW_TYPE_BANNER &&
                        beforeViewType != VIEW_TYPE_STICKER_ACHIEVEMENT) {
                    if (beforeViewType == VIEW_TYPE_FEED) return Screen.dp(4);
                    else return Screen.dp(6);
                } else return 0;
        }

        return 0;
    }

    /**
     * Calls the superclass attach handling first, then tells the banner listener about banner
     * holders.
     */
    public void onHolderAttached(@NonNull RecyclerHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof GameBannersHolder)
            bannerListener.onAttached((GameBannersHolder) holder);
    }


    /**
     * Mirrors onHolderAttached, so the banner listener gets a detach call for each banner holder.
     */
    public void onHolderDetached(@NonNull RecyclerHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof GameBannersHolder)
            bannerListener.onDetached((GameBannersHolder) holder);
    }
    //endregion

    //region Inner classes
    private class GamesCatalogSource implements GenreCatalogSource,
            InstalledSource {
        //
        @NonNull
        private SparseArray<CatalogLoader> loaders = new SparseArray<>();
        /**
         * Genre id to app list. Lists may be shared with the page's genreApps, and storeGenreApps
         * updates them in place.
         */
        @NonNull
        private SparseArray<List<ApiApplication>> genreApps = new SparseArray<>();
        /**
         * Replaced by a fresh loader every time resetInstalled runs.
         */
        @NonNull
        private CatalogLoader installedLoader;
        @Nullable
        private List<ApiApplication> installedApps;

        //region Funcs
        GamesCatalogSource(@NonNull List<ApiApplication> installed, SparseArray<List<ApiApplication>> genreApps) {
            // Does the same work as resetSources.
            resetInstalled(installed);
            putGenreApps(genreApps);
        }

        /**
         * A -1 position means the row is not in the list, so nothing is notified; the apps list is
         * passed as the change payload.
         */
        private void notifyRowChanged(int position, @Nullable List<ApiApplication> apps) {
            if (position != -1) notifyItemChanged(position, apps);
        }

        /**
         * Copies each genre's list and sets its loader entry to null, so the next getGenreLoader
         * for that genre builds a new loader from the new apps.
         */
        private void putGenreApps(@NonNull SparseArray<List<ApiApplication>> genreApps) {
            for (int i = 0; i < genreApps.size(); i++) {
                final int key = genreApps.keyAt(i);
                this.genreApps.put(key, genreApps.valueAt(i));
                loaders.put(key, null);
            }
        }

        /**
         * A null result is ignored. An existing list is refilled in place, so any holder of that
         * list reference sees the new contents.
         */
        private void storeGenreApps(int genreId, @Nullable List<ApiApplication> apps) {
            if (apps == null) return;
            //
            List<ApiApplication> storedApps = genreApps.get(genreId);
            if (storedApps == null) {
                storedApps = new ArrayList<>(apps.size());
                genreApps.put(genreId, storedApps);
            }
            storedApps.clear();
            storedApps.addAll(apps);
        }

        /**
         * installedApps becomes a copy, while the new loader is built from the list passed in.
         */
        private void resetInstalled(@NonNull List<ApiApplication> installed) {
            this.installedApps = new ArrayList<>(installed.size());
            this.installedApps.addAll(installed);
            this.installedLoader = new CatalogLoader(R.string.games_page_my_games, installed,
                    FilterType.INSTALLED, "html5") {
                @Override
                public void onResult(ArrayList<ApiApplication> applications, int total, boolean more) {
                    // Results with total of 0 or less are dropped, so an empty load never clears
                    // the shown apps.
                    if (total <= 0) return;
                    GamesCatalogSource.this.installedApps = applications;
                    notifyRowChanged(myGamesPosition, applications);
                }
            };
        }
        //endregion

        //region Interface implementation
        @Override
        @NonNull
        public CatalogLoader getGenreLoader(@NonNull GameGenre genre) {
            final int genreId = genre.id;
            // Loaders are created lazily and cached per genre id; a null entry, including one set
            // by putGenreApps, triggers creation.
            CatalogLoader loader = loaders.get(genreId);
            if (loader == null) {
                List<ApiApplication> apps = genreApps.get(genreId);
                if (apps == null) apps = Collections.emptyList();
                //
                final CatalogInfo catalogInfo = new CatalogInfo(genre);
                // Starts from the genre's stored apps, or an empty list when none were given for
                // that genre.
                loader = new CatalogLoader(apps, catalogInfo, false) {
                    @Override
                    public void onResult(ArrayList<ApiApplication> applications, int total, boolean more) {
                        if (total <= 0) return;
                        storeGenreApps(genreId, applications);
                        // The position is looked up when the result arrives, so it matches the
                        // latest rebuild, or -1 if the genre is no longer shown.
                        notifyRowChanged(genrePositions.get(genreId, -1), applications);
                    }
                };
                loaders.put(genreId, loader);
            }
            return loader;
        }

        @Override
        @NonNull
        public CatalogLoader getInstalledLoader() {
            return installedLoader;
        }

        @Override
        @Nullable
        public List<ApiApplication> getInstalledApps() {
            return installedApps;
        }

        @Override
        @Nullable
        public List<ApiApplication> getGenreApps(@NonNull GameGenre genre) {
            return genreApps.get(genre.id);
        }
        //endregion

        //region Public logic
        void refreshInstalled(@NonNull List<ApiApplication> apps) {
            // Does nothing until an installed list exists; otherwise it updates install flags in
            // place and refreshes the my-games row.
            if (installedApps == null) return;
            markInstalled(installedApps, apps);
            notifyRowChanged(myGamesPosition, installedApps);
        }

        /**
         * Copies the new list, builds a new loader for it, then refreshes the my-games row.
         */
        void replaceInstalled(@NonNull List<ApiApplication> source) {
            resetInstalled(source);
            notifyRowChanged(myGamesPosition, installedApps);
        }

        /**
         * Returns true when the caller should drop the my-games row, meaning the list is null or
         * empty after removal. It returns false after refreshing the row when apps remain.
         */
        boolean removeInstalled(int appId) {
            if (installedApps == null) return true;
            boolean removed = removeAppById(installedApps, appId);
            // Runs even when nothing was removed, so the list is copied and the loader is rebuilt
            // in either case.
            resetInstalled(installedApps);
            //Empty list?
            if (!installedApps.isEmpty()) {
                notifyRowChanged(myGamesPosition, installedApps);
                return false;//We've updated items
            }
            return true;//We need to rebuild all items
        }

        /**
         * Called for each new page; old genre lists stay in genreApps unless the new page has the
         * same genre ids.
         */
        void resetSources(@NonNull List<ApiApplication> installed, @NonNull SparseArray<List<ApiApplication>> genreApps) {
            resetInstalled(installed);
            putGenreApps(genreApps);
        }
        //endregion
    }
    //endregion
}
