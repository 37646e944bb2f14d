/*
 * Tracks up to two cells across successive cell-info updates, keeping a primary and a secondary
 * ReefCellInfo between calls. Each onCellInfoChanged call converts the incoming CellInfo entries
 * through ReefNetworkUtil and matches them against the stored cells with isDifferentCell. A
 * matching cell gets a new signal sample; otherwise the stored cell is closed with deactivate and
 * its replacement opened with activate. The activate and deactivate results are collected in call
 * order and returned as the change list. getCurrentCells reports the stored cells in activated
 * form without reassigning the fields.
 */
package com.vk.reef.i;

import android.annotation.SuppressLint;
import android.telephony.CellInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.reef.dto.network.ReefCellInfo;
import com.vk.reef.utils.ReefApplicationSettings;
import com.vk.reef.utils.ReefLogger;
import com.vk.reef.utils.ReefNetworkUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

@SuppressLint("ObsoleteSdkInt")
public final class ReefNetworkCellInfoObserver {
	@NonNull
	private final ReefNetworkUtil networkUtil;
	@NonNull
	private final ReefLogger logger;
	@NonNull
	private final ReefApplicationSettings settings;

	/**
	 * Stored cell that keeps receiving signal samples while isDifferentCell reports a match. It is
	 * null before the first tracked update and after an empty one.
	 */
	@Nullable
	private ReefCellInfo primaryCell;
	/**
	 * Null after any one-cell update; only a two-cell update fills it.
	 */
	@Nullable
	private ReefCellInfo secondaryCell;

	public ReefNetworkCellInfoObserver(@NonNull ReefNetworkUtil networkUtil, @NonNull ReefLogger logger, @NonNull ReefApplicationSettings settings) {
		this.networkUtil = networkUtil;
		this.logger = logger;
		this.settings = settings;
	}

	@NonNull
	public final List<ReefCellInfo> onCellInfoChanged(@NonNull List<? extends CellInfo> source) {
		Object cellResult;
		// Collects activate and deactivate results in the order the branches below produce them.
		List result = new ArrayList();
		ReefLogger oldStateLogger = logger;

		StringBuilder oldStateBuilder = new StringBuilder();
		oldStateBuilder.append("ReefNetworkCellInfoObserver.onCellInfoChanged(");
		oldStateBuilder.append("oldPrimary=");
		oldStateBuilder.append(primaryCell);
		oldStateBuilder.append(", ");
		oldStateBuilder.append("oldSecondary=");
		oldStateBuilder.append(this.secondaryCell);
		oldStateBuilder.append(')');
		oldStateLogger.log(oldStateBuilder.toString());

		// Below SDK 18 the call returns an empty list and leaves the stored cells untouched.
		if (this.settings.sdkVersion() < 18) {
			return CollectionsKt.toList((Iterable) result);
		}

		// Only a primary and a secondary cell are tracked
		if (source.size() > 2) {
			// The stored cells stay as they are and nothing is reported.
			return CollectionsKt.toList((Iterable) result);
		}

		// Set when a branch records a transition; while it stays false, the final step returns an
		// empty list. Checked branch by branch, it stays false only where cells merely gained a
		// signal sample, and in those cases result is empty anyway.
		boolean isNeedActivateCells = false;

		// An empty list closes both stored cells and returns here, bypassing the flag. The
		// deactivated cells are therefore reported even though the flag is still false.
		if (source.isEmpty()) {
			if (primaryCell != null) {
				ReefCellInfo cellInfo = primaryCell;
				if (cellInfo != null) {
					cellResult = cellInfo.deactivate();
					result.add(cellResult);
					primaryCell = null;
				}
			}

			if (secondaryCell != null) {
				ReefCellInfo cellInfo = secondaryCell;
				if (cellInfo != null) {
					cellResult = cellInfo.deactivate();
					result.add(cellResult);
					secondaryCell = null;
				}
			}

			return CollectionsKt.toList((Iterable) result);
		}

		ReefCellInfo cellInfo;
		Object PRIMARY_NEW;
		Object PRIMARY_OLD;
		Object SECONDARY;

		if (source.size() == 1) {
			// Only the single entry is converted; when it matches the stored primary, its signal
			// is read again from the raw CellInfo.
			PRIMARY_NEW = networkUtil.toCellInfo((CellInfo) CollectionsKt.first(source));
			PRIMARY_OLD = primaryCell;
			if (PRIMARY_OLD == null) {
				// Each stored cell is the converted cell itself.
				primaryCell = (ReefCellInfo) PRIMARY_NEW;
				cellInfo = primaryCell;
				isNeedActivateCells = true;
				if (cellInfo != null) {
					cellResult = cellInfo.activate();
				} else {
					cellResult = null;
				}
				result.add(cellResult);
			} else if (PRIMARY_OLD != null && !((ReefCellInfo) PRIMARY_OLD).isDifferentCell((ReefCellInfo) PRIMARY_NEW)) {
				// Same cell as before: the sample from the raw entry is appended, and the returned
				// cell replaces the stored one.
				cellInfo = primaryCell;
				if (cellInfo != null) {
					cellResult = cellInfo.addSignal(networkUtil.toSignalInfo((CellInfo) CollectionsKt.first(source)));
				} else {
					cellResult = null;
				}

				primaryCell = (ReefCellInfo) cellResult;
				// Without a secondary nothing changed, so nothing is reported.
				if (secondaryCell == null) {
					isNeedActivateCells = false;
				} else {
					// A stored secondary has dropped out of the one-cell list. The primary is
					// therefore reported active again, and the secondary is closed and cleared.
					cellInfo = primaryCell;
					if (cellInfo != null) {
						cellResult = cellInfo.activate();
					} else {
						cellResult = null;
					}

					result.add(cellResult);
					cellInfo = secondaryCell;
					if (cellInfo != null) {
						cellResult = cellInfo.deactivate();
					} else {
						cellResult = null;
					}

					result.add(cellResult);
					secondaryCell = null;
					isNeedActivateCells = true;
				}
			} else {
				// This branch runs when the cell differs from the stored primary; the old
				// primary is closed first.
				cellInfo = primaryCell;
				if (cellInfo != null) {
					cellResult = cellInfo.deactivate();
				} else {
					cellResult = null;
				}

				result.add(cellResult);
				if (secondaryCell == null) {
					primaryCell = (ReefCellInfo) PRIMARY_NEW;
					cellInfo = primaryCell;
					isNeedActivateCells = true;
					if (cellInfo != null) {
						cellResult = cellInfo.activate();
					} else {
						cellResult = null;
					}

					result.add(cellResult);
				} else {
					// The old secondary is promoted to primary, and its slot is emptied, before it
					// is compared with the new cell.
					SECONDARY = secondaryCell;
					if (SECONDARY != null) {
						cellResult = (ReefCellInfo) SECONDARY;
					} else {
						cellResult = null;
					}

					primaryCell = (ReefCellInfo) cellResult;
					secondaryCell = null;
					cellInfo = primaryCell;
					// Example: with A and B stored and an update holding only B, A was closed
					// above. B then becomes primary, gains the new sample, and is reported active.
					if (cellInfo != null && !cellInfo.isDifferentCell((ReefCellInfo) PRIMARY_NEW)) {
						cellInfo = primaryCell;
						if (cellInfo != null) {
							cellResult = cellInfo.addSignal(networkUtil.toSignalInfo((CellInfo) CollectionsKt.first(source)));
						} else {
							cellResult = null;
						}

						primaryCell = (ReefCellInfo) cellResult;
					} else {
						// Neither stored cell matches, so the promoted secondary is closed too and
						// the new cell takes its place.
						cellInfo = primaryCell;
						if (cellInfo != null) {
							cellResult = cellInfo.deactivate();
						} else {
							cellResult = null;
						}

						result.add(cellResult);
						primaryCell = (ReefCellInfo) PRIMARY_NEW;
					}

					cellInfo = primaryCell;
					if (cellInfo != null) {
						cellResult = cellInfo.activate();
					} else {
						cellResult = null;
					}

					result.add(cellResult);
					isNeedActivateCells = true;
				}
			}
		}

		// two cells

		if (source.size() == 2) {
			// Both entries are converted up front; list order decides which one is compared with
			// the stored primary first.
			PRIMARY_NEW = networkUtil.toCellInfo((CellInfo) CollectionsKt.first(source));
			SECONDARY = networkUtil.toCellInfo((CellInfo) source.get(1));
			PRIMARY_OLD = primaryCell;
			// First two-cell update: both new cells are stored and reported active, first entry
			// then second.
			if (PRIMARY_OLD == null) {
				primaryCell = (ReefCellInfo) PRIMARY_NEW;
				secondaryCell = (ReefCellInfo) SECONDARY;
				cellInfo = primaryCell;
				if (cellInfo != null) {
					cellResult = cellInfo.activate();
				} else {
					cellResult = null;
				}

				result.add(cellResult);
				cellInfo = secondaryCell;
				if (cellInfo != null) {
					cellResult = cellInfo.activate();
				} else {
					cellResult = null;
				}

				result.add(cellResult);
				isNeedActivateCells = true;
			} else if (PRIMARY_OLD != null && ((ReefCellInfo) PRIMARY_OLD).isDifferentCell((ReefCellInfo) PRIMARY_NEW)) {
				cellInfo = primaryCell;
				// The stored primary may now appear as the second entry. Cells are tracked by
				// identity rather than position, so it keeps its primary role and takes the second
				// entry's sample.
				if (cellInfo != null && !cellInfo.isDifferentCell((ReefCellInfo) SECONDARY)) {
					cellInfo = primaryCell;
					if (cellInfo != null) {
						cellResult = cellInfo.addSignal(networkUtil.toSignalInfo(source.get(1)));
					} else {
						cellResult = null;
					}

					primaryCell = (ReefCellInfo) cellResult;
					SECONDARY = secondaryCell;
					if (SECONDARY != null) {
						cellInfo = secondaryCell;
						// Example: with A and B stored and an update of [C, A], A gains the
						// sample, B is closed, and C becomes the secondary; the result is [A
						// active, B closed, C active].
						if (cellInfo != null && cellInfo.isDifferentCell((ReefCellInfo) PRIMARY_NEW)) {
							cellInfo = primaryCell;
							if (cellInfo != null) {
								cellResult = cellInfo.activate();
							} else {
								cellResult = null;
							}

							result.add(cellResult);
							cellInfo = secondaryCell;
							if (cellInfo != null) {
								cellResult = cellInfo.deactivate();
							} else {
								cellResult = null;
							}

							result.add(cellResult);
							secondaryCell = (ReefCellInfo) PRIMARY_NEW;
							cellInfo = secondaryCell;
							if (cellInfo != null) {
								cellResult = cellInfo.activate();
							} else {
								cellResult = null;
							}

							result.add(cellResult);
							isNeedActivateCells = true;
						} else {
							// The stored secondary is the first entry, so the pair only swapped
							// positions and both cells just gain samples.
							cellInfo = secondaryCell;
							if (cellInfo != null) {
								cellResult = cellInfo.addSignal(networkUtil.toSignalInfo((CellInfo) CollectionsKt.first(source)));
							} else {
								cellResult = null;
							}

							secondaryCell = (ReefCellInfo) cellResult;
						}
					} else {
						// No secondary yet: the first entry fills that slot, and both cells are
						// reported active.
						secondaryCell = (ReefCellInfo) PRIMARY_NEW;
						cellInfo = primaryCell;
						if (cellInfo != null) {
							cellResult = cellInfo.activate();
						} else {
							cellResult = null;
						}

						result.add(cellResult);
						cellInfo = secondaryCell;
						if (cellInfo != null) {
							cellResult = cellInfo.activate();
						} else {
							cellResult = null;
						}

						result.add(cellResult);
						isNeedActivateCells = true;
					}
				} else {
					// The stored primary matches neither entry, so it is closed before the
					// replacements are chosen.
					cellInfo = primaryCell;
					if (cellInfo != null) {
						cellResult = cellInfo.deactivate();
					} else {
						cellResult = null;
					}

					result.add(cellResult);
					cellInfo = secondaryCell;
					// With no secondary, the update is taken as it is: the first entry becomes
					// primary and the second becomes secondary.
					if (cellInfo == null) {
						primaryCell = (ReefCellInfo) PRIMARY_NEW;
						cellInfo = primaryCell;
						if (cellInfo != null) {
							cellResult = cellInfo.activate();
						} else {
							cellResult = null;
						}

						result.add(cellResult);
						secondaryCell = (ReefCellInfo) SECONDARY;
						cellInfo = secondaryCell;
						if (cellInfo != null) {
							cellResult = cellInfo.activate();
						} else {
							cellResult = null;
						}

						result.add(cellResult);
						isNeedActivateCells = true;
					} else {
						// If the old secondary differs from the new first cell, the primary is rebuilt
						// from that first cell.
						if (cellInfo != null && cellInfo.isDifferentCell((ReefCellInfo) PRIMARY_NEW)) {
							primaryCell = (ReefCellInfo) PRIMARY_NEW;
							cellInfo = primaryCell;
							if (cellInfo != null) {
								cellResult = cellInfo.activate();
							} else {
								cellResult = null;
							}

							result.add(cellResult);
							cellInfo = secondaryCell;
							// The old secondary is kept with a new sample only if it is the second
							// entry; otherwise it is closed and replaced by that entry.
							if (cellInfo != null && cellInfo.isDifferentCell((ReefCellInfo) SECONDARY)) {
								cellInfo = secondaryCell;
								if (cellInfo != null) {
									cellResult = cellInfo.deactivate();
								} else {
									cellResult = null;
								}

								result.add(cellResult);
								secondaryCell = (ReefCellInfo) SECONDARY;
							} else {
								cellInfo = secondaryCell;
								if (cellInfo != null) {
									cellResult = cellInfo.addSignal(networkUtil.toSignalInfo(source.get(1)));
								} else {
									cellResult = null;
								}

								secondaryCell = (ReefCellInfo) cellResult;
							}
						} else {
							// The old secondary is the first entry. The second entry therefore
							// becomes primary, and the old secondary keeps its slot with the first
							// entry's sample.
							primaryCell = (ReefCellInfo) SECONDARY;
							cellInfo = primaryCell;
							if (cellInfo != null) {
								cellResult = cellInfo.activate();
							} else {
								cellResult = null;
							}

							result.add(cellResult);
							cellInfo = secondaryCell;
							if (cellInfo != null) {
								cellResult = cellInfo.addSignal(networkUtil.toSignalInfo((CellInfo) CollectionsKt.first(source)));
							} else {
								cellResult = null;
							}

							secondaryCell = (ReefCellInfo) cellResult;
						}

						// Whatever the secondary ended up as, it is reported active at the end of
						// this branch.
						cellInfo = secondaryCell;
						if (cellInfo != null) {
							cellResult = cellInfo.activate();
						} else {
							cellResult = null;
						}

						result.add(cellResult);
						isNeedActivateCells = true;
					}
				}
			} else {
				// This branch runs when the stored primary is the new first cell; the
				// primary only gains a signal sample.
				cellInfo = primaryCell;
				if (cellInfo != null) {
					cellResult = cellInfo.addSignal(networkUtil.toSignalInfo((CellInfo) CollectionsKt.first(source)));
				} else {
					cellResult = null;
				}

				primaryCell = (ReefCellInfo) cellResult;
				// A first-time secondary is taken from the second entry and reported active.
				if (secondaryCell == null) {
					secondaryCell = (ReefCellInfo) SECONDARY;
					cellInfo = secondaryCell;
					if (cellInfo != null) {
						cellResult = cellInfo.activate();
					} else {
						cellResult = null;
					}

					result.add(cellResult);
					isNeedActivateCells = true;
				} else {
					cellInfo = secondaryCell;
					// A secondary that differs from the new second cell is closed and the new one
					// opened.
					if (cellInfo != null && cellInfo.isDifferentCell((ReefCellInfo) SECONDARY)) {
						cellInfo = secondaryCell;
						if (cellInfo != null) {
							cellResult = cellInfo.deactivate();
						} else {
							cellResult = null;
						}

						result.add(cellResult);
						secondaryCell = (ReefCellInfo) SECONDARY;
						cellInfo = secondaryCell;
						if (cellInfo != null) {
							cellResult = cellInfo.activate();
						} else {
							cellResult = null;
						}

						result.add(cellResult);
						isNeedActivateCells = true;
					} else {
						// Both stored cells matched their positions, so only samples are added and
						// nothing is reported.
						cellInfo = secondaryCell;
						if (cellInfo != null) {
							cellResult = cellInfo.addSignal(networkUtil.toSignalInfo(source.get(1)));
						} else {
							cellResult = null;
						}

						secondaryCell = (ReefCellInfo) cellResult;
					}
				}
			}
		}

		// The new state is logged even when the flag makes the returned list empty.
		ReefLogger loggerInstance = logger;
		StringBuilder loggerBuilder = new StringBuilder();
		loggerBuilder.append("ReefNetworkCellInfoObserver.onCellInfoChanged(");
		loggerBuilder.append("newPrimary=");
		loggerBuilder.append(primaryCell);
		loggerBuilder.append(", ");
		loggerBuilder.append("newSecondary=");
		loggerBuilder.append(this.secondaryCell);
		loggerBuilder.append(')');

		loggerInstance.log(loggerBuilder.toString());

		List finalResult;

		if (isNeedActivateCells) {
			// toList returns a new list, so the caller's list is separate from the working one.
			finalResult = CollectionsKt.toList((Iterable) result);
		} else {
			finalResult = CollectionsKt.emptyList();
		}

		return finalResult;
	}

	/**
	 * Reports the stored cells without reassigning them: both activated when both exist, the
	 * primary alone when only it exists, and an empty list otherwise. A secondary without a
	 * primary is therefore not reported.
	 */
	@NonNull
	public final List<ReefCellInfo> getCurrentCells() {
		ReefCellInfo primary = primaryCell;

		ReefCellInfo secondary = secondaryCell;

		List<ReefCellInfo> result = null;

		if (primary != null && secondary != null) {
			ReefCellInfo cellInfo1 = primary.activate();

			ReefCellInfo cellInfo2 = secondary.activate();

			result = CollectionsKt.listOf(cellInfo1, cellInfo2);
		}

		if (result == null) {
			ReefCellInfo cellInfo = primaryCell;
			if (cellInfo != null) {
				cellInfo = cellInfo.activate();
				result = CollectionsKt.listOf(cellInfo);
			}
		}

		if (result == null) {
			result = CollectionsKt.emptyList();
		}
		return result;
	}
}
