package me.valvidor.cuboidconnect.storage.bean;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import me.valvidor.cuboidconnect.storage.DatabaseStorage;

/**
 * The Group Flag Beans - Persistence
 */
@Entity()
@Table(name = DatabaseStorage.DB_PREFIX + "flagg")
public class FlagGBean
{

	/**
	 * With SQLite, this id is set from DatabaseStorage's running maximum. With other databases it
	 * is generated.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	/**
	 * Holds the FlagBean id of the owning flag. No foreign key is declared, so rows are removed by
	 * hand when that flag is deleted.
	 */
	@Column
	private Long flagid;

	/**
	 * Stored at most once per flag, because the add path checks for an existing row first.
	 */
	@Column
	private String groupname;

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
	 * Retreives the flagid
	 * 
	 * @return the flagid
	 */
	public Long getFlagid()
	{
		return flagid;
	}
        
        /**
	 * Retreives the Group Name
	 * 
	 * @return the Group Name
	 */
	public String getGroupname()
	{
		return groupname;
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
	 * Set the new flagid
	 * 
	 * @param flagid the flagid to set
	 */
	public void setFlagid(Long flagid)
	{
		this.flagid = flagid;
	}
        
	/**
	 * Set the new Group Name
	 * 
	 * @param groupname the Group Name to set
	 */
	public void setGroupname(String groupname)
	{
		this.groupname = groupname;
	}
}
