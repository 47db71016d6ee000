// Stand-in for Vault's EconomyResponse.
package net.milkbowl.vault.economy;

public class EconomyResponse {
    /**
     * Vault's enum also has NOT_IMPLEMENTED.
     */
    public enum ResponseType { SUCCESS, FAILURE }

    public final ResponseType type;
    public final String errorMessage;

    public EconomyResponse(ResponseType type, String errorMessage) {
        this.type = type;
        this.errorMessage = errorMessage;
    }

    public boolean transactionSuccess() {
        return type == ResponseType.SUCCESS;
    }
}
