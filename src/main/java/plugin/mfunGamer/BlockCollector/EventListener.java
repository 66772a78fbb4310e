/*
 * Gives broken blocks to a partner's lead: when a player breaks a block type listed for them in
 * the parallel Bloplay and Blo lists and is a partner in Pair, the break is cancelled, the block
 * becomes air and the lead gets one item.
 */
package plugin.mfunGamer.BlockCollector;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class EventListener implements Listener{
	Main plugin;
	public EventListener(Main instance){
		this.plugin = instance;
		// Registering here means constructing this listener is enough to start receiving events.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onBlockBreak(BlockBreakEvent event){
		 Player breaker =event.getPlayer();
		 Material blockType = event.getBlock().getType();
		 int amount=1;
		 for(int x=0;x<plugin.Bloplay.size();x++){
			 if(plugin.Bloplay.get(x)==breaker && plugin.Blo.get(x)==blockType){
				// Pair holds lead/partner entries alternately: lead at z-1, partner at z
				for(int z=1;z<plugin.Pair.size();z+=2){
					 if(plugin.Pair.get(z)==breaker){
						 Player lead=plugin.Pair.get(z-1);
						 event.setCancelled(true);
						 // Only diamond and coal ore become their drop item; other types are given
						 // as the block itself.
						 if(blockType==Material.DIAMOND_ORE){
							 blockType=Material.DIAMOND;
						 }
						 if(blockType==Material.COAL_ORE){
							 blockType=Material.COAL;
						 }
						 lead.getInventory().addItem(new ItemStack(blockType, amount));
						 // The cancelled break removes nothing, so the block is cleared here.
						 event.getBlock().setType(Material.AIR);
						 break;
					 }
				}
			 }
		 }
	}
}
