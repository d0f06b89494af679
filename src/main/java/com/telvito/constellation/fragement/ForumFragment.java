package com.telvito.constellation.fragement;

/**
 * The forum tab (position 2, drawn with the gift icon) of MainFrameActivity. Its callers give it
 * no content.
 */
public class ForumFragment extends BaseHomeFragment {
}
