/*
 * Same as UserParser: a ModelResponseParser fixed to the User class, with no logic of its own.
 */
package com.meldelia.levelup.core.net.parser;

import com.meldelia.levelup.core.model.User;

/**
 * Parses a {@link User} from a response.
 */
public final class UserResponseParser extends ModelResponseParser<User> {

    public UserResponseParser() {
        super(User.class);
    }
}
