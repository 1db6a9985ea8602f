package com.brivivel.android.app.model;

/**
 * The networks a profile can be linked to. The order matters: SocialPanelFragment skips brivivel
 * (the email login) with values()[i + 1]. Jackson writes a constant as its name.
 */
public enum SocialNetwork {
    brivivel,
    twitter,
    facebook,
    google,
    linkedin
}
