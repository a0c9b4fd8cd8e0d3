// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: only the members this app calls.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The Glide-based ImageEngine. Nothing calls into an engine (see ImageEngine), so it only marks
 * the choice.
 */
public class GlideEngine implements ImageEngine {
}
