// Stand-in for the Play Store in-app review's flow token.
package com.google.android.play.core.review;

public class ReviewInfo {
}
