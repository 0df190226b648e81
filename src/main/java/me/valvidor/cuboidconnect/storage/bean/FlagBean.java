package me.valvidor.cuboidconnect.storage.bean;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import me.valvidor.cuboidconnect.storage.DatabaseStorage;

/**
 * The Flag Beans - Persistence
 */
@Entity()
@Table(name = DatabaseStorage.DB_PREFIX + "flag")
public class FlagBean
{

	/**
	 * With SQLite, DatabaseStorage sets this id itself before saving. With other databases it is
	 * generated.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	@Column
	private String plugin;

	/**
	 * Together with plugin and cuboid, this identifies where the flag belongs when it is loaded.
	 */
	@Column
	private String world;

	@Column
	private String cuboid;

	@Column
	private String name;

	/**
	 * The flag value stored as text. Its type is given by the type column.
	 */
	@Column
        private String fvalue;

	@Column
	private boolean inherit;

	/**
	 * Stored as an int and converted back with TypeFlagValue.fromInt on load.
	 */
	@Column
	private int type;

	/**
	 * Stored as an int and converted back with TypeFlagAccess.fromInt on load.
	 */
	@Column
	private int typeaccess;

	/**
	 * Retreives the id
	 * 
	 * @return the id
	 */
	public Long getId()
	{
		return id;
	}
        
	/**
	 * Retreives the plugin
	 * 
	 * @return the plugin
	 */
	public String getPlugin()
	{
		return plugin;
	}
        
        /**
	 * Retreives the world
	 * 
	 * @return the world
	 */
	public String getWorld()
	{
		return world;
	}
        
	/**
	 * Retreives the cuboid
	 * 
	 * @return the cuboid
	 */
	public String getCuboid()
	{
		return cuboid;
	}
	
	/**
	 * Retreives the flag name
	 * 
	 * @return the flag name
	 */
	public String getName()
	{
		return name;
	}
	
       /**
	 * Retreives the flag value in string
	 * 
	 * @return the flag value
	 */
	public String getFvalue()
	{
		return fvalue;
	}

	/**
	 * Retreives the inherit information
	 * 
	 * @return the inherit information
	 */
	public boolean isInherit()
	{
		return inherit;
	}

	/**
	 * Retreives the flag type
	 * 
	 * @return the flag type
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Retreives the flag type of access
	 * 
	 * @return the flag type of access
	 */
	public int getTypeaccess()
	{
		return typeaccess;
	}

	/**
	 * Set the new id
	 * 
	 * @param id the id to set
	 */
	public void setId(Long id)
	{
		this.id = id;
	}

	/**
	 * Set the new plugin
	 * 
	 * @param plugin the plugin to set
	 */
	public void setPlugin(String plugin)
	{
		this.plugin = plugin;
	}

	/**
	 * Set the new world
	 * 
	 * @param world the world to set
	 */
	public void setWorld(String world)
	{
		this.world = world;
	}
        
	/**
	 * Set the new cuboid
	 * 
	 * @param cuboid the cuboid to set
	 */
	public void setCuboid(String cuboid)
	{
		this.cuboid = cuboid;
	}
	
	/**
	 * Set the new flag name
	 * 
	 * @param name the name to set
	 */
	public void setName(String name)
	{
                this.name = name;
	}
	
	/**
	 * Set the new flag value to a string
	 * 
	 * @param fvalue the value to set to a string
	 */
	public void setFvalue(String fvalue)
	{
		this.fvalue = fvalue;
	}

	/**
	 * Set the inherit information
	 * 
	 * @param inherit the inherit information to set
	 */
	public void setInherit(boolean inherit)
	{
		this.inherit = inherit;
	}

	/**
	 * Set the flag type
	 * 
	 * @param type the flag type to set
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * Set the flag type of access
	 * 
	 * @param typeaccess the flag access
	 */
	public void setTypeaccess(int typeaccess)
	{
		this.typeaccess = typeaccess;
	}
}
