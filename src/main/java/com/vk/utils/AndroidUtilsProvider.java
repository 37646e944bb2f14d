/*
 * Gives access to keyboard state and listeners, and to posting work on the UI thread. The Defaults
 * class holds static bodies for these methods, which delegate to the shared KeyboardController
 * instance and to ThreadUtils.
 */
package com.vk.utils;

import com.vk.core.util.ThreadUtils;
import com.vk.core.vc.KeyboardController;

public interface AndroidUtilsProvider {
    public int getKeyboardHeight();
    
    /**
     * Each helper takes the provider as its first argument but never uses it. The keyboard helpers
     * go to KeyboardController.instance, and the thread helpers go to ThreadUtils, so every
     * provider that uses them shares the same global state.
     */
    public static final class Defaults {
        public static int getKeyboardHeight(AndroidUtilsProvider provider) {
            return KeyboardController.instance.getKeyboardHeight();
        }
        
        public static void addKeyboardListener(AndroidUtilsProvider provider, KeyboardController.KeyboardStateListener listener) {
            KeyboardController.instance.addListener(listener);
        }
        
        public static void runOnUiThread(AndroidUtilsProvider provider, Runnable target) {
            ThreadUtils.runOnUiThread(target);
        }
        
        public static void postDelayed(AndroidUtilsProvider provider, Runnable target, long delay) {
            ThreadUtils.postDelayed(target, delay);
        }
        
        public static void removeKeyboardListener(AndroidUtilsProvider provider, KeyboardController.KeyboardStateListener listener) {
            KeyboardController.instance.removeListener(listener);
        }
        
        public static boolean isKeyboardVisible(AndroidUtilsProvider provider) {
            return KeyboardController.instance.isKeyboardVisible();
        }
    }
    
    public void addKeyboardListener(KeyboardController.KeyboardStateListener listener);
    
    public boolean isKeyboardVisible();
    
    public void postDelayed(Runnable target, long delay);
    
    public void removeKeyboardListener(KeyboardController.KeyboardStateListener listener);
    
    public void runOnUiThread(Runnable target);
}
