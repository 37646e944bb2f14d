/*
 * Callback contract through which a ReefSnapshot is handed to an implementer.
 */
package com.vk.reef;

import androidx.annotation.NonNull;

import com.vk.reef.dto.ReefSnapshot;

public interface ReefStateSource {

	void onSnapshot(@NonNull ReefSnapshot snapshot);

}
