/*
 * Keeps an ordered playlist of PlayerTrack objects and, after each change of order, renumbers
 * every track with its position through setIndex. Lookups by uid go through indexOf, which
 * rebuilds the uid-to-position cache from the list whenever it is empty. Methods that reorder or
 * remove tracks clear that cache so the next lookup rescans, while appending adds one entry to a
 * cache that is already filled. shuffleWith returns a separate instance instead of reordering this
 * one.
 */
package com.dalsaza.lite.audio.player;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.music.player.PlayerTrack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Tracks {
	private final ArrayList<PlayerTrack> tracks;
	// Lazily rebuilt cache of track id -> position; cleared whenever the order changes
	private final Map<String, Integer> indexById;

	Tracks() {
		this(new ArrayList<>());
	}

	private Tracks(ArrayList<PlayerTrack> tracks) {
		this.tracks = tracks;
		this.indexById = new HashMap<>();

		updateIndices(this.tracks);
	}

	private void updateIndices(@NonNull List<PlayerTrack> list) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIndex(i);
		}
	}

	private void clearIndex() {
		indexById.clear();
	}

	@Nullable
	public PlayerTrack getTrackAt(int index) {
		return index >= 0 && index < tracks.size() ? tracks.get(index) : null;
	}

	public PlayerTrack getTrackById(String id) {
		int index = indexOf(id);
		return index >= 0 ? tracks.get(index) : null;
	}

	public List<PlayerTrack> getTracks() {
		// Read-only view over the live list, so it reflects later changes.
		return Collections.unmodifiableList(tracks);
	}

	public void addTrack(PlayerTrack track) {
		tracks.add(track);
		// An empty cache is rebuilt from all tracks on the next lookup
		if (!indexById.isEmpty()) {
			indexById.put(track.getUid(), tracks.size() - 1);
		}

		updateIndices(tracks);
	}

	public void moveTrack(String trackId, String beforeThan) {
		int indexOfTrack = indexOf(trackId);
		int indexOfBefore = indexOf(beforeThan);

		// Adjacent swaps carry the track to the target's old index: moving A before C in A,B,C,D
		// gives B,C,A,D, while moving D before B gives A,D,B,C.
		if (indexOfTrack < indexOfBefore) {
			for (int i = indexOfTrack; i < indexOfBefore; i++) {
				Collections.swap(tracks, i, i + 1);
			}
		} else if (indexOfTrack > indexOfBefore) {
			for (int i = indexOfTrack; i >= indexOfBefore + 1; i--) {
				Collections.swap(tracks, i, i - 1);
			}
		}

		clearIndex();
		reindex();
	}

	public void addTracks(Collection<PlayerTrack> tracks) {
		for (PlayerTrack track : tracks) {
			addTrack(track);
		}

		updateIndices(this.tracks);
	}

	public void addTracksAfter(Collection<PlayerTrack> tracks, String after) {
		int oldIndex = indexOf(after);
		if (oldIndex >= 0) {
			// Inserts right after the anchor track; when the anchor id is not found, the tracks
			// are appended at the end instead.
			this.tracks.addAll(oldIndex + 1, tracks);
			clearIndex();
		} else {
			addTracks(tracks);
		}

		updateIndices(this.tracks);
	}

	PlayerTrack getNextTrack(String trackId) {
		int oldIndex = indexOf(trackId);
		// Null when the id is absent or names the last track.
		return oldIndex < 0 || oldIndex >= tracks.size() - 1 ? null : tracks.get(oldIndex + 1);
	}

	/**
	 * Creates new playlist of shuffled tracks. Tracks with the pinned ids are moved to the front in the given order.
	 *
	 * @return new shuffled playlist
	 */
	public Tracks shuffleWith(Collection<String> pinnedIds) {
		ArrayList<PlayerTrack> shuffledTracks = new ArrayList<>(tracks);
		Collections.shuffle(shuffledTracks);

		if (pinnedIds != null) {
			int index = 0;
			for (String id : pinnedIds) {
				// Each pinned id found is swapped into the next front slot, so pinned X,Y end at 0
				// and 1; an id not present leaves that slot for the next one.
				for (int j = 0; j < shuffledTracks.size(); j++) {
					if (TextUtils.equals(id, shuffledTracks.get(j).getUid())) {
						Collections.swap(shuffledTracks, j, index);
						index++;
						break;
					}
				}
			}
		}

		return new Tracks(shuffledTracks);
	}

	public void clear() {
		tracks.clear();
		clearIndex();
	}

	public void swapTracks(String first, String second) {
		Collections.swap(tracks, indexOf(first), indexOf(second));
		clearIndex();
		reindex();
	}

	public PlayerTrack getFirstTrack() {
		return tracks.isEmpty() ? null : tracks.get(0);
	}

	PlayerTrack getPreviousTrack(String trackId) {
		int oldIndex = indexOf(trackId);
		// Null when the id is absent (-1) or names the first track (0).
		return oldIndex <= 0 ? null : tracks.get(oldIndex - 1);
	}

	public int indexOf(String trackId) {
		if (indexById.isEmpty()) {
			// With duplicate uids the later position overwrites the earlier, so lookups return the
			// last one.
			for (int i = 0; i < tracks.size(); i++) {
				indexById.put(tracks.get(i).getUid(), i);
			}
		}

		Integer index = indexById.get(trackId);
		return index == null ? -1 : index;
	}

	public PlayerTrack getLastTrack() {
		return tracks.isEmpty() ? null : tracks.get(tracks.size() - 1);
	}

	public PlayerTrack removeTrack(String trackId) {
		int index = indexOf(trackId);

		if (index >= 0) {
			final PlayerTrack removed = tracks.remove(index);
			// The removed track gets -1 and the remaining tracks are renumbered to close the gap.
			removed.setIndex(-1);
			clearIndex();
			updateIndices(tracks);
			return removed;
		}

		return null;
	}

	public boolean isEmpty() {
		return tracks.isEmpty();
	}

	public void reindex() {
		updateIndices(this.tracks);
	}

	public int size() {
		return tracks.size();
	}
}
