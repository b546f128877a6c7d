package com.vivo.upgradelibrary.common.domain;

/**
 * One source of server domains, named repoName. DomainManager asks its repos in order and takes
 * the first non-empty domain.
 */
public abstract class DomainRepo {
    public final String repoName;

    public DomainRepo(String repoName) {
        this.repoName = repoName;
    }

    public abstract boolean isAvailable();

    public abstract String getDomain(String key);
}
