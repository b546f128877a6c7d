package account;

/**
 * The account service's manager of the devices bound to the phone's account, which the
 * bind-account provider path asks for the authorised devices.
 */
public interface IBindAccountManager {
}
