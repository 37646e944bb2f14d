/*
 * Shows the gifts of one owner as a single-column list. When the signed-in user views their own
 * list and the account can send gifts, each gift row is followed by a "send in return" row.
 * onCreate reads the owner from the "user" argument, and h fetches pages with GiftsGet for that
 * ownerId. GiftAdapter maps adapter positions to items, halving the position when extra rows are
 * shown, and creates a GiftViewHolder or a SendInReturnHolder for each view type. Holder clicks
 * and menu choices call back into the fragment to open profiles, the gift catalog or another gifts
 * list, or to delete a gift after confirmation.
 */
package com.dalsaza.lite.fragments.gifts;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaza.lite.R;
import com.vk.api.base.ApiCallbackDisposable;
import com.vk.api.gifts.GiftsDelete;
import com.vk.api.gifts.GiftsGet;
import com.vk.bridges.AuthBridge;
import com.vk.core.dialogs.alert.VkAlertDialog;
import com.vk.core.drawable.RecoloredDrawable;
import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.core.util.AppContextHolder;
import com.vk.core.util.TimeUtils;
import com.vk.core.util.ToastUtils;
import com.vk.dto.gift.GiftItem;
import com.vk.dto.user.UserProfile;
import com.vk.dto.user.UserProfileGift;
import com.vk.imageloader.view.VKImageView;
import com.vk.navigation.Navigator;
import com.vk.profile.ui.BaseProfileFragment;
import com.dalsaza.lite.api.SimpleCallback;
import com.dalsaza.lite.api.SimpleListCallback;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.fragments.base.GridFragment;
import com.dalsaza.lite.ui.decorations.BottomDividerDecoration;
import com.dalsaza.lite.ui.decorations.CardItemDecoration;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

import me.grishka.appkit.utils.V;
import me.grishka.appkit.views.UsableRecyclerView;

public class ProfileGiftsFragment extends GridFragment<GiftItem> implements View.OnClickListener
{
  /**
   * Builds a Navigator to this fragment; withGift and withTitle fill the "user" and "title"
   * arguments that onCreate and onViewCreated read.
   */
  public static class GiftsNavigator extends Navigator
  {
    public GiftsNavigator()
    {
      super(ProfileGiftsFragment.class);
    }

    public GiftsNavigator withGift(UserProfileGift gift)
    {
      this.args.putParcelable("user", gift);
      return this;
    }

    public GiftsNavigator withTitle(String name)
    {
      // The title is the gifts_of string formatted with the given name, and onViewCreated uses it
      // only when the owner is not the current user.
      this.args.putCharSequence("title", AppContextHolder.context.getResources().getString(R.string.gifts_of, name));
      return this;
    }
  }

  /**
   * When isShowingExtraRows is true there are twice as many positions as gifts, so every method
   * here that maps a position to an item halves the position first.
   */
  private class GiftAdapter extends GridFragment<GiftItem>.GridAdapter<RecyclerHolder<GiftItem>>
    implements BottomDividerDecoration.Provider
  {
    private GiftAdapter()
    {
    }

    /**
     * Returns true only while extra rows are shown and the position is even, e.g. position 4; with
     * extra rows hidden it returns false for every position.
     */
    public boolean isGiftAt(int position)
    {
      return (isShowingExtraRows()) && (getItemViewType(position) == 0);
    }

    public void bindItem(RecyclerHolder<GiftItem> viewHolder, int position)
    {
      // Both rows of a pair bind the same gift: positions 6 and 7 both shift to item 3, so
      // SendInReturnHolder sees the gift whose sender it serves.
      if (isShowingExtraRows())
        position >>= 1;
      super.bindItem(viewHolder, position);
    }

    /**
     * Returns the gift image URL for imageIndex 0, the sender photo for any other index, and null
     * for send-in-return rows.
     */
    public String getSectionTitle(int position, int imageIndex)
    {
      if (getItemViewType(position) == 0)
      {
        if (isShowingExtraRows())
          position >>= 1;
        GiftItem item = ProfileGiftsFragment.this.g0.get(position);
        if (imageIndex == 0)
          return item.gift.imageUrl;
        return item.sender.photo;
      }
      return null;
    }

    // With extra rows every gift is followed by a "send in return" row
    public int getItemCount()
    {
      // Shifting left by one doubles the count, e.g. 5 gifts give 10 positions; shifting by zero
      // leaves it unchanged.
      return super.getItemCount() << (isShowingExtraRows() ? 1 : 0);
    }

    public int getItemViewType(int position)
    {
      // Odd positions are the send-in-return rows (type 1); every other row, and every row when
      // extra rows are off, is a gift row (type 0).
      return (isShowingExtraRows()) && (position % 2 == 1) ? 1 : 0;
    }

    @Override
    public int getDividerFlags(int position)
    {
      // Flags start at 56 for the first row and 24 for the others, then gain bits by role: with
      // extra rows the last row ORs in 0x44, gift rows 2 and send rows 4; without extra rows the
      // last row ORs in 0x42 and the others 6. E.g. with extra rows and 10 positions, position 0
      // gives 58 and position 9 gives 92.
      int i = position == 0 ? 56 : 24;
      if (isShowingExtraRows())
      {
        if (position == getItemCount() - 1)
          return i | 0x44;
        i |= (getItemViewType(position) == 0 ? 2 : 4);
        return i;
      }
      if (position != getItemCount() - 1)
        i |= 6;
      else
        i |= 0x42;
      return i;
    }

    boolean isShowingExtraRows()
    {
      // Extra rows appear only on the current user's own list (no profile argument, or a profile
      // whose uid is the current user) and only when the account can send gifts.
      return ((ProfileGiftsFragment.this.userProfile == null || VKAccountManager.isCurrentUser(ProfileGiftsFragment.this.userProfile.uid)) && (VKAccountManager.getCurrent().canSendGifts()));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
      bindItem((RecyclerHolder)viewHolder, position);
    }

    public RecyclerHolder<GiftItem> onCreateViewHolder(ViewGroup parent, int viewType)
    {
      // View type 0 gets a gift card; any other type gets a send-in-return row.
      if (viewType == 0)
        return new ProfileGiftsFragment.GiftViewHolder(parent);
      return new ProfileGiftsFragment.SendInReturnHolder(parent);
    }

    @Override
    public int getSpanSize(int position)
    {
      // Gift rows whose item has a sender return 2, gifts without a sender return 1, and
      // send-in-return rows return 0.
      if (getItemViewType(position) == 0)
      {
        if (isShowingExtraRows())
          position >>= 1;
        return g0.get(position).sender != null ? 2 : 1;
      }
      return 0;
    }
  }

  /**
   * Binds one gift card and handles its row click and overflow menu; the menu item ids are the
   * string resource ids of their labels, which onMenuItemClick switches on.
   */
  private final class GiftViewHolder extends RecyclerHolder<GiftItem>
        implements UsableRecyclerView.f, View.OnClickListener, PopupMenu.OnMenuItemClickListener
  {
    private View menuButton;
    private VKImageView giftImage;
    private TextView timeView;
    private TextView nameView;
    private TextView messageView;
    private TextView statusView;
    /**
     * This field initializer runs after the super constructor has inflated profile_gift_item, so
     * findView can already see the sender photo here.
     */
    private VKImageView photo = (VKImageView)findView(R.id.gift_sender_photo);

    public GiftViewHolder(ViewGroup parent)
    {
      super(R.layout.profile_gift_item, parent);
      this.menuButton = findView(R.id.gift_menu);
      this.giftImage = ((VKImageView)findView(R.id.gift_image));
      this.timeView = ((TextView)findView(R.id.gift_date));
      this.nameView = ((TextView)findView(R.id.gift_sender_name));
      this.messageView = ((TextView)findView(R.id.onboarding_title));
      this.statusView = ((TextView)findView(R.id.gift_status));
      this.menuButton.setOnClickListener(this);
    }

    @Override
    public void bind(GiftItem item)
    {
      // Rows are recycled, so each branch sets both image and background: missing, empty or
      // anonymous senders get a placeholder background and no image, others get the loaded photo
      // with the background cleared.
      if ((item.sender == null) || (TextUtils.isEmpty(item.sender.photo)) || (item.isAnonymous()))
      {
        this.photo.setImageDrawable(null);
        this.photo.setBackgroundResource(R.drawable.user_placeholder_empty);
      }
      else
      {
        this.photo.load(item.sender.photo);
        this.photo.setBackground(null);
      }
      if (item.gift != null)
        this.giftImage.load(item.gift.imageUrl);
      String time = TimeUtils.formatDate(item.date, true);
      TextView nameText = this.nameView;
      String name;
      // Anonymous gifts show the generic sender label even when sender data is present.
      if ((item.sender == null) || (item.isAnonymous()))
        name = getString(R.string.gift_anonymous_sender);
      else
        name = item.sender.fullName;
      nameText.setText(name);
      this.timeView.setText(time);
      this.messageView.setText(item.message);
      TextView statusText = this.statusView;
      boolean isPrivate = item.isPrivate();
      int visibility;
      // The status line appears only for private gifts on the current user's own list.
      if (isPrivate && VKAccountManager.isCurrentUser(ProfileGiftsFragment.this.ownerId))
        visibility = View.VISIBLE;
      else
        visibility = View.GONE;
      statusText.setVisibility(visibility);
      statusText = this.statusView;
      // The label is set even when the line is hidden, and anonymous takes precedence over
      // private.
      int statusRes = item.isAnonymous() ? R.string.gift_status_anonymous : R.string.gift_status_private;
      statusText.setText(statusRes);
      TextView messageText = this.messageView;
      visibility = View.GONE;
      // This reads statusView's visibility, so it must come after the status visibility is set; a
      // shown status keeps the message block visible even when the message is empty.
      if (!TextUtils.isEmpty(item.message) || this.statusView.getVisibility() != View.GONE)
        visibility = View.VISIBLE;
      messageText.setVisibility(visibility);
      visibility = View.GONE;
      // These are the same two conditions that add the menu entries in onClick, so the button is
      // visible only when the menu will have at least one item.
      if ((item.sender != null && item.sender.canSeeGifts) || (VKAccountManager.isCurrentUser(ProfileGiftsFragment.this.ownerId))) {
              visibility = View.VISIBLE;
      }

      menuButton.setVisibility(visibility);
    }

    @Override
    public void b()
    {
      // Sends the holder's b() callback through onClick with the row view, which is the path that
      // opens the sender's profile.
      onClick(this.itemView);
    }

    public void onClick(View view)
    {
      // Anonymous gifts ignore the row click, so their sender can never be opened.
      if (getItem() != null)
      {
        // A fromId of 0 counts as no sender, so such rows do nothing on click.
        if ((view == this.itemView) && (!getItem().isAnonymous()) && (getItem().fromId != 0))
          ProfileGiftsFragment.this.openUserProfile(getItem().fromId);
        if (view == this.menuButton)
        {
          PopupMenu menu = new PopupMenu(getActivity(), view);
          if ((getItem().sender != null) && (getItem().sender.canSeeGifts))
            menu.getMenu().add(0, R.string.gifts_of, 0, formatString(R.string.gifts_of, getItem().sender.titleName));
          if (VKAccountManager.isCurrentUser(ProfileGiftsFragment.this.ownerId))
            menu.getMenu().add(0, R.string.delete, 0, R.string.delete);
          menu.setOnMenuItemClickListener(this);
          menu.show();
        }
      }
    }

    public boolean onMenuItemClick(MenuItem menuItem)
    {
      // Returns true for every item, consuming the click, including ids that no case handles.
      switch (menuItem.getItemId())
      {
      case R.string.gifts_of:
         ProfileGiftsFragment.this.openGiftSender(getItem());
        break;
      case R.string.delete:
        ProfileGiftsFragment.this.confirmDeleteGift(getItem());
      }
      return true;
    }
  }

  /**
   * The second row of each pair offers to send a gift back to the sender, and it collapses to zero
   * height when the gift has no usable sender.
   */
  private final class SendInReturnHolder extends RecyclerHolder<GiftItem>
        implements UsableRecyclerView.f
  {
    /**
     * Initialized after the super constructor inflates profile_gift_send_in_return, so the first
     * child of the inflated root is already available.
     */
    private TextView sendButton = (TextView)((ViewGroup)this.itemView).getChildAt(0);

    public SendInReturnHolder(ViewGroup viewGroup)
    {
      super(R.layout.profile_gift_send_in_return, viewGroup);
      // The left compound drawable set here is what bind reads back through
      // getCompoundDrawables()[0] when it measures the label.
      sendButton.setCompoundDrawablesWithIntrinsicBounds(new RecoloredDrawable(getDrawable(R.drawable.ic_gift_24), VKThemeHelper.resolveColor(R.attr.action_text)), null, null, null);
    }

    @Override
    public void bind(GiftItem item)
    {
      // A row is shown at 49dp only if it has a sender object and a positive fromId; otherwise the
      // path below sets its height to 0 so it takes no space.
      if ((item.sender != null) && (item.fromId > 0))
      {
        ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
        // A view may have no layout params yet, in which case GridLayoutManager params are
        // created; otherwise only the height changes.
        if (layoutParams == null)
          layoutParams = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, V.dp(49.0F));
        else
          layoutParams.height = V.dp(49.0F);
        this.itemView.setLayoutParams(layoutParams);
        String text = getString(R.string.gift_send_in_return);
        int paddingLeft = this.sendButton.getPaddingLeft();
        int paddingRight = this.sendButton.getPaddingRight();
        // The label needs its text width plus both paddings, the icon width and the icon gap. This
        // is compared with the list width less its paddings and the divider insets, e.g. 1080 - 0
        // - 0 - 48 - 48 = 984 px available, so a 1000 px label falls back to the short text.
        int textWidth = (int)(this.sendButton.getPaint().measureText(text) + paddingLeft + paddingRight + this.sendButton.getCompoundDrawables()[0].getIntrinsicWidth() + this.sendButton.getCompoundDrawablePadding());
        int listWidth = ((ViewGroup)ProfileGiftsFragment.this.Z).getWidth();
        int listPaddingLeft = ((ViewGroup)ProfileGiftsFragment.this.Z).getPaddingLeft();
        int listPaddingRight = ((ViewGroup)ProfileGiftsFragment.this.Z).getPaddingRight();
        int leftInset = ProfileGiftsFragment.this.dividerDecoration.getLeftInset();
        int rightInset = ProfileGiftsFragment.this.dividerDecoration.getRightInset();
        // Fall back to the shorter label when the full one does not fit
        if (textWidth > listWidth - listPaddingLeft - listPaddingRight - leftInset - rightInset)
          text = getString(R.string.gift_send_in_return_short);
        TextView button = this.sendButton;
        button.setText(text);
        return;
      }
      ViewGroup.LayoutParams layoutParams;
      layoutParams = this.itemView.getLayoutParams();
      if (layoutParams == null)
      {
        layoutParams = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
      }
      else
      {
        layoutParams.height = 0;
      }
      this.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void b()
    {
      // Opens the catalog with the send-in-return ref, and only when the bound gift has a sender.
      if ((getItem() != null) && (getItem().sender != null))
        ProfileGiftsFragment.this.openSendInReturnCatalog(getItem().sender);
    }
  }

  /**
   * Id of the user whose gifts are listed; onCreate sets it from the profile argument or from the
   * current account.
   */
  int ownerId;
  /**
   * Null when no "user" argument was given, which means the list is the current user's own.
   */
  @Nullable
  UserProfile userProfile;
  /**
   * Created at field initialization and shared by createItemDecoration, which sets its insets, and
   * SendInReturnHolder, which reads them; its thickness is at least 1 px.
   */
  final BottomDividerDecoration dividerDecoration = new BottomDividerDecoration((BottomDividerDecoration.Provider)Y4(), Math.max(1, V.dp(0.5F)), R.attr.separator_common, 0);

  public ProfileGiftsFragment()
  {
    super(25);
    s0(R.layout.profile_gifts_fragment);
  }

  private void openCatalog(UserProfile user, String ref)
  {
    GiftsCatalogFragment.open(getActivity(), user, ref);
  }

  /**
   * Asks for confirmation. On yes it sends GiftsDelete, and only if the result is true does it
   * remove the gift from g0, call K() and show a toast; a false result leaves the list unchanged.
   */
  void confirmDeleteGift(final GiftItem gift)
  {
    VkAlertDialog.Builder builder = new VkAlertDialog.Builder(getActivity());
    builder.setTitle(R.string.gift_delete_title);
    builder.setMessage(R.string.gift_delete_confirm);
    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        ApiCallbackDisposable disposable = new GiftsDelete(gift).withCallback(new SimpleCallback<Boolean>()
        {
          public void onSuccess(Boolean deleted)
          {
            if (deleted.booleanValue())
            {
              ProfileGiftsFragment.this.g0.remove(gift);
              ProfileGiftsFragment.this.K();
              ToastUtils.showToast(R.string.gift_deleted);
            }
          }
        }
        );
        disposable.attachTo(getActivity());
        disposable.execute();
      }
    });
    builder.setNegativeButton(R.string.no, null);
    builder.show();
  }

  void openSendInReturnCatalog(UserProfile user)
  {
    openCatalog(user, "gifts_send_in_return");
  }

  /**
   * Opens another instance of this fragment for the gift's sender, with the same "user" and
   * "title" keys that onCreate and onViewCreated read; the menu offers this only when the sender
   * is non-null.
   */
  void openGiftSender(GiftItem gift)
  {
    Bundle arguments = new Bundle();
    arguments.putParcelable("user", gift.sender);
    arguments.putString("title", getString(R.string.gifts_of, gift.sender.titleName));
    new Navigator(ProfileGiftsFragment.class, arguments).open(getActivity());
  }

  /**
   * Picks the catalog ref: "gifts_own" when there is no profile (the current account is converted
   * to a profile) or the profile is the current user, and "gifts" for anyone else.
   */
  void openGiftsForProfile(UserProfile user)
  {
    if (user == null)
    {
      openCatalog(AuthBridge.getInstance().account().toUserProfile(), "gifts_own");
    }
    else if (AuthBridge.getInstance().isCurrentUser(user.uid))
    {
      openCatalog(user, "gifts_own");
    }
    else
    {
      openCatalog(user, "gifts");
    }
  }

  protected GiftAdapter createAdapter()
  {
    return new GiftAdapter();
  }

  protected int getSpanCount()
  {
    // One span per row, so gift rows and send-in-return rows stack in a single column.
    return 1;
  }

  protected CardItemDecoration createItemDecoration()
  {
    CardItemDecoration decoration = new CardItemDecoration(Y4(), !I);
    int topPadding = V.dp(8.0F);
    int sidePadding = 0;
    int inset;
    // When J is at least 924, both sides get padding of max(16, (J - 924) / 2) dp: J = 1024 gives
    // 50 dp, and J = 930 gives 16 dp.
    if (J >= 924)
    {
      inset = V.dp(Math.max(16, (J - 840 - 84) / 2));
      sidePadding = inset;
    }
    // Divider insets on both sides equal the profile_gifts_padding dimension plus the side
    // padding.
    inset = getResources().getDimensionPixelSize(R.dimen.profile_gifts_padding) + sidePadding;
    ((ViewGroup)Z).setPadding(sidePadding, topPadding, sidePadding, 0);
    RecyclerView recyclerView = Z;
    BottomDividerDecoration bottomDecoration = dividerDecoration;
    bottomDecoration.setInsets(inset, inset);
    recyclerView.addItemDecoration(bottomDecoration);
    decoration.setTopPadding(topPadding);
    return decoration;
  }

  protected void h(int offset, int count)
  {
    // Requests count gifts starting at offset for ownerId; results go to a SimpleListCallback
    // bound to this fragment, and the executed request is kept in T.
    T = new GiftsGet(ownerId, offset, count).withCallback(new SimpleListCallback(this)).execute();
  }

  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // W4() is called only when g0 is null or empty.
    if ((g0 == null) || (g0.isEmpty()))
      W4();
  }

  /**
   * Click handler for the gifts_send button, registered in onViewCreated only when the account can
   * send gifts.
   */
  public void onClick(View view)
  {
    openGiftsForProfile(userProfile);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // getArguments() must be non-null here, or the next line fails for a fragment opened without
    // arguments.
    Bundle arguments = getArguments();
    userProfile = ((UserProfile)arguments.getParcelable("user"));
    int id;
    // With no profile argument, the owner is the current account.
    if (userProfile == null)
      id = VKAccountManager.getCurrent().getUid();
    else
      id = userProfile.uid;
    ownerId = id;
    getResources().getDrawable(R.drawable.gifts_background);
  }

  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    String title;
    // The own list uses the fixed gifts_my title; other lists use the "title" argument, which is
    // null if the opener did not set it.
    if (VKAccountManager.isCurrentUser(ownerId))
      title = getString(R.string.gifts_my);
    else
      title = getArguments().getString("title");
    setTitle(title);
    ImageView imageView = (ImageView)P.findViewById(R.id.gifts_send);
    // Only accounts that can send gifts get the recolored icon and this fragment as its click
    // listener.
    if (VKAccountManager.getCurrent().canSendGifts())
    {
      imageView.setImageDrawable(new RecoloredDrawable(getResources().getDrawable(R.drawable.ic_gift_add_24), -1));
      imageView.setOnClickListener(this);
    }
    else
    {
      // Besides hiding the button, this branch also clears its CoordinatorLayout behavior.
      imageView.setVisibility(View.GONE);
      ((CoordinatorLayout.LayoutParams)imageView.getLayoutParams()).setBehavior(null);
    }
    Z.setDrawSelectorOnTop(true);
    // A gift row's selector also covers the "send in return" row below it
    Z.setSelectorBoundsProvider(new UsableRecyclerView.q()
    {
      // Starts from the view's own bounds. For a gift row it finds the view among the layout
      // manager's children, and if the next child belongs to a SendInReturnHolder it extends the
      // bottom to that child's bottom; e.g. a gift at child 2 and its send row at child 3 give a
      // rect from child 2's top to child 3's bottom. When the gift is the last child, the next
      // lookup yields null and the rect stays as is.
      public void a(View view, Rect rect) {
        RecyclerView.ViewHolder viewHolder = Z.getChildViewHolder(view);
        rect.left = view.getLeft();
        rect.right = view.getRight();
        rect.top = view.getTop();
        rect.bottom = view.getBottom();
        if ((viewHolder instanceof ProfileGiftsFragment.GiftViewHolder)) {
          RecyclerView.LayoutManager layoutManager=((RecyclerView)Z).getLayoutManager();
          for(int i=0;i<layoutManager.getChildCount();i++) {
            if(layoutManager.getChildAt(i)==view) {
              view = layoutManager.getChildAt(i + 1);
              if ((view != null) && (Z.getChildViewHolder(view) instanceof ProfileGiftsFragment.SendInReturnHolder)) {
                rect.bottom = view.getBottom();
              }
              break;
            }
          }
        }
      }
    });
  }

  void openUserProfile(int userId)
  {
    // Opens the profile screen for userId; a gift row click calls this with the gift's fromId.
    new BaseProfileFragment.Builder(userId).open(getActivity());
  }
}
