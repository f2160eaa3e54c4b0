package com.xk72.charles.model;

/**
 * A model view for a single session.
 */
public final class SessionModel extends AbstractSessionModel {

    /**
     * The single session this model view shows.
     */
    private final Session session;

    public SessionModel(final Session session) {
        this.session = session;
    }

    protected final Session getSession() {
        return session;
    }
}
