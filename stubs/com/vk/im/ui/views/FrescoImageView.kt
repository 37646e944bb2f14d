// Stand-in for the messenger module (not in this program): its image view, a Fresco drawee.
package com.vk.im.ui.views

import android.content.Context
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.GenericDraweeView

class FrescoImageView(context: Context) : GenericDraweeView(context, GenericDraweeHierarchyBuilder(context.resources).build())
